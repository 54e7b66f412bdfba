package com.ralrarex.approovsdk;

import java.net.URL;
import java.util.Set;

// One network rule: where to send the request and how to back off before the next rule
class RuleEntry {
    final String name;
    final URL url;
    final int timeoutMs;
    final Set retryCodes;
    final int backoffMinMs;
    final int backoffMaxMs;

    RuleEntry(RuleExecutor executor, String name, URL url, int timeoutMs, Set retryCodes,
            int backoffMinMs, int backoffMaxMs) {
        this.name = name;
        this.url = url;
        this.timeoutMs = timeoutMs;
        this.retryCodes = retryCodes;
        this.backoffMinMs = backoffMinMs;
        this.backoffMaxMs = backoffMaxMs;
    }
}
