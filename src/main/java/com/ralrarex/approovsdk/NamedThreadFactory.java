/*
 * Every thread it creates gets the same name; priority 9 is one below Thread.MAX_PRIORITY and
 * above the normal 5.
 */
package com.ralrarex.approovsdk;

import java.util.concurrent.ThreadFactory;

// Thread factory that assigns a name and sets the required priority
class NamedThreadFactory implements ThreadFactory {
	private String threadName;
	NamedThreadFactory(TokenFetcher owner, String threadName) {
		this.threadName = threadName;
	}
	@Override
	public Thread newThread(Runnable r) {
		Thread result = new Thread(r, threadName);
		result.setPriority(9);
		return result;
	}
}
