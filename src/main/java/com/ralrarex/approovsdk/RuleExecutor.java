/*
 * Keeps, for each FetchRule, an ordered list of endpoints and tries them in turn through the
 * shared Transport until one returns a 200 with a body. A detected MITM or a 200 without a body
 * ends the attempt at once. A null result, an interrupt or a 408 marks the caller's FailureFlag. A
 * status listed in an entry's retry codes causes a random back-off sleep before the next entry,
 * and running out of entries or being interrupted returns null.
 */
package com.ralrarex.approovsdk;

import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

// Rule executor
class RuleExecutor {

    // member variables
	private EventReporter logger;
    private Transport transport;
    /**
     * Maps each FetchRule to its list of RuleEntry, kept in the order addRule was called.
     */
    private Map rules;
    private Random random;
    
    // constructor
    RuleExecutor(EventReporter logger, Transport transport) {
        this.logger = logger;
        this.transport = transport;
		this.rules = new HashMap();
		this.random = new Random();
    }
    
	// add a retrieval rule to the execution sequence
	void addRule(FetchRule rule, String name, URL url, int timeoutMs, Set retryCodes,
			     int backoffMinMs, int backoffMaxMs) {
		RuleEntry ruleEntry = new RuleEntry(this, name, url, timeoutMs, retryCodes, backoffMinMs,
											backoffMaxMs);
		// The list is created on first use, so later entries for the same rule are appended; none
		// replace an earlier one, and duplicates are kept.
		List ruleList = (List)rules.get(rule);
		if (ruleList == null) {
			ruleList = new ArrayList();
			rules.put(rule, ruleList);
		}
		ruleList.add(ruleEntry);
	}

    // requests a network resource
    FetchResult executeRules(FetchRule rule, Map pinSet, boolean networkECDHEOnly, byte[] body, Map headers, FailureFlag flagIfFailed)
		throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException {
		List ruleList = (List)rules.get(rule);
		if (ruleList == null) {
			logger.report(LogEvent.DLE_NO_NETWORK_RULES, rule.getName());
			return null;
		}
		Iterator iterator = ruleList.iterator();
		// Checked before each request, so an interrupt, including one restored by the back-off
		// handler, stops further entries.
		while(iterator.hasNext() && !Thread.currentThread().isInterrupted()) {
			RuleEntry ruleEntry = (RuleEntry)iterator.next();
            String msg = rule.getName() + ":" +ruleEntry.name + ":" + ruleEntry.url.toString() + ":" +
                    ruleEntry.timeoutMs + "ms";
            if (null != body)
                msg = msg + ":sending " + body.length + " bytes";
			logger.report(LogEvent.DLE_DOING_NETWORK_RULE, msg);
			FetchResult result = transport.performRequest(ruleEntry.url, ruleEntry.timeoutMs, pinSet, networkECDHEOnly, body, headers);

			// An interrupt during the request overrides whatever result it produced.
			if (Thread.currentThread().isInterrupted()) {
				flagIfFailed.setFailed(true);
				logger.report(LogEvent.DLE_NETWORK_INTERRUPTED, rule.getName() + ":" +
					          ruleEntry.name);
				return null;
			}
			// A null result moves straight to the next entry, with no retry-code check and no
			// back-off.
			if (result == null) { // general request failure
				flagIfFailed.setFailed(true);
				logger.report(LogEvent.DLE_NO_NETWORK_RESPONSE, rule.getName() + ":" +
									  ruleEntry.name);
				continue;
			}
			if (result.approovMitmDetected) {
				logger.report(LogEvent.DLE_APPROOV_MITM_DETECTED);
				return result;
			}
			// Only exactly 200 counts as success; other 2xx codes take the error path below.
			if (HttpURLConnection.HTTP_OK == result.statusCode) {
				// A missing body ends the whole rule instead of trying the remaining entries.
				if (null == result.body) {
					logger.report(LogEvent.DLE_NETWORK_RULE_EMPTY_BODY, rule.getName() + ":" +
							ruleEntry.name);
					return null;
				}
                msg = rule.getName() + ":" + ruleEntry.name + ":received " + result.body.length() + " bytes";
				logger.report(LogEvent.DLE_NETWORK_RULE_PASSED, msg);
				return result;
			}
			// A 408 marks the flag and still goes through the retry-code check below.
			if (HttpURLConnection.HTTP_CLIENT_TIMEOUT == result.statusCode)
				flagIfFailed.setFailed(true);
			logger.report(LogEvent.DLE_NETWORK_RULE_ERROR, rule.getName() + ":" +
								  ruleEntry.name + ":" + result.statusCode);
			// if the status is one of the retry codes then back off before trying the next rule
			if (ruleEntry.retryCodes.contains(result.statusCode)) {
				// The sleep falls in [backoffMinMs, backoffMaxMs); for example, 100 and 500 give
				// 100 to 499 ms.
				int sleepTime = random.nextInt(ruleEntry.backoffMaxMs - ruleEntry.backoffMinMs) + ruleEntry.backoffMinMs;
				msg = rule.getName() + ":" + ruleEntry.name + ":" + ruleEntry.backoffMinMs +
						"-" + ruleEntry.backoffMaxMs + "ms";
				logger.report(LogEvent.DLE_NETWORK_RULE_BACKOFF, msg);
	            try {
					Thread.sleep(sleepTime);
				} catch (InterruptedException exp) {
					// Restores the interrupt flag so the loop condition stops before the next
					// entry.
					Thread.currentThread().interrupt();
					logger.report(LogEvent.DLE_BACKOFF_INTERRUPTED, exp.toString());
				}
	        } // end if (we backed off)
		} // end while(iterator.hasNext)
		logger.report(LogEvent.DLE_NETWORK_RULE_FAILED, rule.getName());
		return null;
    } // end executeRules()
}
