package com.ralrarex.approovsdk;

/**
 * The network rule groups of a token fetch. name is the group's key under "network_rules" in the
 * configuration; PASS and FAIL are the end states.
 */
enum FetchRule
{
    NR_CONFIG("config"),
    NR_REFRESH("refresh"),
    NR_CALIBRATE("calibrate"),
    NR_ATTEST("attest"),
    NR_REATTEST("reattest"),
    NR_FAILOVER("failover"),
    NR_REPORT("report"),
    NR_PASS("pass"),
    NR_FAIL("fail");

    private String name;

    private FetchRule(String name)
    {
        this.name = name;
    }

    String getName()
    {
        return name;
    }

    // the rule group for a configuration key, or null if there is none
    static FetchRule fromName(String name)
    {
        for (FetchRule rule : values()) {
            if (rule.name.equals(name))
                return rule;
        }
        return null;
    }
}
