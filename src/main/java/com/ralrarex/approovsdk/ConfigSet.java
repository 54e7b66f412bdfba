/*
 * Turns a configuration into the values ApproovConfig reads: account id, key id, version, public
 * key hash, pin maps, option flags, backstop timeout and a RuleExecutor of fetch rules. The input
 * is either a short-form account id, key hash and two hosts, or a decoded long-form payload. The
 * short-form constructor builds a JSON document of default network rules around the given hosts.
 * The long-form constructor reads the account, key, version and both pin maps from the payload.
 * Both end in parseConfig, so default rules pass the same checks as signed ones. Invalid input
 * raises IllegalArgumentException, which ends ApproovConfig's constructor or is caught as a
 * rejected update.
 */
package com.ralrarex.approovsdk;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ConfigSet {
    /**
     * Supplies the reporter and store that parseConfig hands to the new RuleExecutor, so both
     * constructors set it before anything else.
     */
    final ApproovConfig owner;

    /**
     * Unversioned (major -1) in the short form; read from the payload's version object in the long
     * form.
     */
    ConfigVersion version;
    String accountId;
    /**
     * Read from backstop_timeout; parseConfig rejects zero, so a constructed set never holds 0.
     */
    long backstopTimeout;
    /**
     * Compared by isCompatibleWith, so an update must carry the same key_id as the initial set.
     */
    String keyId;
    /**
     * Strings from the optional options array; empty when that array is absent.
     */
    private Set options;
    /**
     * 32 bytes in both forms: given directly in the short form, the SHA-256 digest of the decoded
     * public_key in the long form, so isCompatibleWith can compare them byte for byte.
     */
    byte[] publicKeyHash;
    /**
     * Null when the payload has no reinit_hash, otherwise exactly 32 decoded bytes.
     */
    private byte[] reinitHash;
    /**
     * Host name to a map of pin type to list of pin strings; ApproovConfig.getPins picks one type
     * per host.
     */
    Map userApiPins;
    /**
     * Host name to its public-key-sha256 pin strings; empty in the short form.
     */
    Map approovPins;
    /**
     * Rebuilt from network_rules on each parseConfig call.
     */
    RuleExecutor networkRules;

    /**
     * Short-form set: decodes the 32-byte key hash, marks the version unversioned, leaves both pin
     * maps empty and builds default fetch rules from ip and failoverHost.
     */
    ConfigSet(ApproovConfig config, String acctId, String publicKeyB64, String ip, String failoverHost) {
        // This configuration is supposed to use short-form
        owner = config;
        accountId = acctId;
        publicKeyHash = Base64Codec.decode(publicKeyB64);
        if (publicKeyHash == null) {
            throw new IllegalArgumentException("public_key hash not valid base64");
        }
        // A SHA-256 hash is 32 bytes; any other length could never equal the long-form digest
        // compared in isCompatibleWith.
        if (publicKeyHash.length != 32) {
            throw new IllegalArgumentException("public_key hash is not of the correct length");
        }
        version = new ConfigVersion(config);

        // Empty maps rather than null, so getPins iterates nothing and isUpdateNeeded sees a size
        // of 0.
        userApiPins = new LinkedHashMap();
        approovPins = new LinkedHashMap();
        final String jsDefault =
                "{" +
                "  \"key_id\": \"key0\"," + "\n" +
                "  \"backstop_timeout\": 30000," + "\n" +
                "  \"network_rules\": {" + "\n" +
                "    \"attest\": [" + "\n" +
                "      [" + "\n" +
                "        \"attest1\"," + "\n" +
                "        \"https://" + ip + "/attest\"," + "\n" +
                "        6000," + "\n" +
                "        [" + "\n" +
                "          408," + "\n" +
                "          500," + "\n" +
                "          502," + "\n" +
                "          504" + "\n" +
                "        ]," + "\n" +
                "        500," + "\n" +
                "        1500" + "\n" +
                "      ]," + "\n" +
                "      [" + "\n" +
                "        \"attest2\"," + "\n" +
                "        \"https://" + ip + "/attest\"," + "\n" +
                "        3000," + "\n" +
                "        [" + "\n" +
                "          408," + "\n" +
                "          500," + "\n" +
                "          502," + "\n" +
                "          504" + "\n" +
                "        ]," + "\n" +
                "        500," + "\n" +
                "        1500" + "\n" +
                "      ]" + "\n" +
                "    ]," + "\n" +
                "    \"calibrate\": [" + "\n" +
                "      [" + "\n" +
                "        \"calibrate\"," + "\n" +
                "        \"https://" + ip + "/attest\"," + "\n" +
                "        2000," + "\n" +
                "        []," + "\n" +
                "        0," + "\n" +
                "        0" + "\n" +
                "      ]" + "\n" +
                "    ]," + "\n" +
                "    \"config\": [" + "\n" +
                "      [" + "\n" +
                "        \"fetch\"," + "\n" +
                "        \"https://" + ip + "/attest\"," + "\n" +
                "        2000," + "\n" +
                "        []," + "\n" +
                "        0," + "\n" +
                "        0" + "\n" +
                "      ]" + "\n" +
                "    ]," + "\n" +
                "    \"failover\": [" + "\n" +
                "      [" + "\n" +
                "        \"failover1\"," + "\n" +
                "        \"" + failoverHost + "\"," + "\n" +
                "        4000," + "\n" +
                "        [" + "\n" +
                "          408," + "\n" +
                "          500," + "\n" +
                "          502," + "\n" +
                "          504" + "\n" +
                "        ]," + "\n" +
                "        0," + "\n" +
                "        1000" + "\n" +
                "      ]," + "\n" +
                "      [" + "\n" +
                "        \"failover2\"," + "\n" +
                "        \"" + failoverHost + "\"," + "\n" +
                "        2000," + "\n" +
                "        []," + "\n" +
                "        0," + "\n" +
                "        0" + "\n" +
                "      ]" + "\n" +
                "    ]," + "\n" +
                "    \"reattest\": [" + "\n" +
                "      [" + "\n" +
                "        \"reattest1\"," + "\n" +
                "        \"https://" + ip + "/attest\"," + "\n" +
                "        6000," + "\n" +
                "        [" + "\n" +
                "          408," + "\n" +
                "          500," + "\n" +
                "          502," + "\n" +
                "          504" + "\n" +
                "        ]," + "\n" +
                "        500," + "\n" +
                "        1500" + "\n" +
                "      ]," + "\n" +
                "      [" + "\n" +
                "        \"reattest2\"," + "\n" +
                "        \"https://" + ip + "/attest\"," + "\n" +
                "        3000," + "\n" +
                "        [" + "\n" +
                "          408," + "\n" +
                "          500," + "\n" +
                "          502," + "\n" +
                "          504" + "\n" +
                "        ]," + "\n" +
                "        500," + "\n" +
                "        1500" + "\n" +
                "      ]" + "\n" +
                "    ]," + "\n" +
                "    \"refresh\": [" + "\n" +
                "      [" + "\n" +
                "        \"refresh1\"," + "\n" +
                "        \"https://" + ip + "/attest\"," + "\n" +
                "        6000," + "\n" +
                "        [" + "\n" +
                "          408," + "\n" +
                "          500," + "\n" +
                "          502," + "\n" +
                "          504" + "\n" +
                "        ]," + "\n" +
                "        500," + "\n" +
                "        1500" + "\n" +
                "      ]," + "\n" +
                "      [" + "\n" +
                "        \"refresh2\"," + "\n" +
                "        \"https://" + ip + "/attest\"," + "\n" +
                "        3000," + "\n" +
                "        [" + "\n" +
                "          408," + "\n" +
                "          500," + "\n" +
                "          502," + "\n" +
                "          504" + "\n" +
                "        ]," + "\n" +
                "        500," + "\n" +
                "        1500" + "\n" +
                "      ]" + "\n" +
                "    ]," + "\n" +
                "    \"report\": [" + "\n" +
                "      [" + "\n" +
                "        \"report\"," + "\n" +
                "        \"https://" + ip + "/attest\"," + "\n" +
                "        3000," + "\n" +
                "        []," + "\n" +
                "        0," + "\n" +
                "        0" + "\n" +
                "      ]" + "\n" +
                "    ]" + "\n" +
                "  }" + "\n" +
                "}";

        JSONObject payload = null;
        try {
            payload = new JSONObject(jsDefault);
        } catch (JSONException e) {
            config.reporter.report(LogEvent.DLE_RESPONSE_NOT_JSON, e.toString());
        }
        // Reuses the long-form field parser, so the defaults go through the same key id, timeout
        // and rule checks.
        parseConfig(payload);
    }

    /**
     * Reads the fields shared by both forms and replaces keyId, reinitHash, options,
     * backstopTimeout and networkRules. It must run after owner is set, because the rule executor
     * takes owner's reporter and store.
     */
    void parseConfig(JSONObject payload) {
        // Key id
        keyId = readString(payload, "key_id");
        // key_id is required; a missing or unreadable value fails the whole set.
        if (keyId == null) throw new IllegalArgumentException("invalid key_id");

        // Optional reinit hash
        reinitHash = null;
        // reinit_hash is optional: when absent, reinitHash stays null; when present, it must
        // decode to exactly 32 bytes.
        String reinitB64 = readString(payload, "reinit_hash");
        if (reinitB64 != null) {
            reinitHash = Base64Codec.decode(reinitB64);
            if (reinitHash == null || reinitHash.length != 32) {
                throw new IllegalArgumentException("reinit_hash not valid base64 or length");
            }
        }

        // Option flags
        options = new HashSet();
        JSONArray optionsJson = null;
        try {
            // A missing or non-array options value is treated as no options.
            optionsJson = payload.getJSONArray("options");
        } catch (JSONException e) {
            // Ignore
        }
        if (optionsJson != null) {
            for (int c = 0; c < optionsJson.length(); c++) {
                String optionString;
                try {
                    // A non-string entry rejects the whole set rather than being skipped;
                    // duplicate strings collapse into one set member.
                    optionString = optionsJson.getString(c);
                    options.add(optionString);
                } catch (JSONException e) {
                    throw new IllegalArgumentException("non-string entries in the options list are not supported");
                }
            }
        }

        // Back stop timeout
        Integer jsonNum = null;
        try {
            // A missing value, or one getInt cannot read, leaves jsonNum null and is rejected
            // below.
            jsonNum = payload.getInt("backstop_timeout");
        } catch (JSONException e) {
            // Ignore
        }
        if (jsonNum == null) throw new IllegalArgumentException("invalid backstop_timeout");
        backstopTimeout = jsonNum.longValue();
        // Only zero is refused here; the default document supplies 30000.
        if (backstopTimeout == 0) {
            throw new IllegalArgumentException("backstop_timeout cannot be 0");
        }

        // A fresh executor on each parse, so rules from an earlier parse are never mixed in.
        networkRules = new RuleExecutor(owner.reporter, owner.store);
        JSONObject networkRules1;
        try {
            networkRules1 = payload.getJSONObject("network_rules");
        } catch (JSONException e) {
            // network_rules must be an object; an empty object is accepted and yields no rules.
            throw new IllegalArgumentException("invalid network_rules");
        }

        Iterator iterator = networkRules1.keys();
        while (iterator.hasNext()) {
            String groupName = (String) iterator.next();
            FetchRule typeTag;
            // Each group name must map to a FetchRule; an unknown name fails the set instead of
            // being ignored.
            if ((typeTag = FetchRule.fromName(groupName)) == null) {
                throw new IllegalArgumentException("network_rule " + groupName + " unknown");
            }
            JSONArray groupArray;
            try {
                groupArray = networkRules1.getJSONArray(groupName);
            } catch (JSONException e) {
                throw new IllegalArgumentException("network_rule " + groupName + " not an array");
            }
            // Rules reach addRule in array order within each group.
            for (int j = 0; j < groupArray.length(); j++) {
                JSONArray rule;
                try {
                    rule = groupArray.getJSONArray(j);
                } catch (JSONException e) {
                    throw new IllegalArgumentException("network_rule " + groupName + " has fetch rule that is not a list");
                }

                // formatCheck validates and registers in one step; a false return ends parsing
                // with an exception.
                if (!formatCheck(this.networkRules, typeTag, rule)) {
                    throw new IllegalArgumentException("network_rule " + groupName + " format error");
                }
            }
        }
    }

    /**
     * Long-form set from a verified payload: reads account_id, hashes public_key, then reads
     * version and both pin maps before parseConfig handles the shared fields.
     */
    ConfigSet(ApproovConfig config, JSONObject payload) {
        // This configuration is supposed to use long-form
        owner = config;
        // An empty payload object is rejected before any field lookup.
        if (payload.length() == 0)
            throw new IllegalArgumentException("no configuration JWT payload");

        accountId = readString(payload, "account_id");
        if (accountId == null)
            throw new IllegalArgumentException("invalid account_id");

        // Client public key hash
        String clientPublicKey = readString(payload, "public_key");
        if (clientPublicKey == null)
            throw new IllegalArgumentException("invalid public_key");

        // Hashing the decoded key gives a 32-byte value of the same form as the short-form hash.
        byte[] publicKeyDer = Base64Codec.decode(clientPublicKey);
        if (publicKeyDer == null)
            throw new IllegalArgumentException("public_key not valid base64");

        MessageDigest md;
        try {
            md = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException("No such algorithm: " + e.toString());
        }
        md.update(publicKeyDer);
        publicKeyHash = md.digest();

        // Version information
        JSONObject jsonVer;
        try {
            jsonVer = payload.getJSONObject("version");
        } catch (JSONException e) {
            throw new IllegalArgumentException("version missing");
        }
        // ConfigVersion requires major_count and minor_count; device_id is optional.
        version = new ConfigVersion(config, jsonVer);

        // Pinning configuration
        JSONObject pinningOuter;
        try {
            // approov_pins must be an object, though it may have no hosts.
            pinningOuter = payload.getJSONObject("approov_pins");
        } catch (JSONException e) {
            throw new IllegalArgumentException("invalid approov_pins");
        }
        approovPins = new LinkedHashMap();
        Iterator iterator = pinningOuter.keys();
        while (iterator.hasNext()) {
            String hostBase = (String) iterator.next();
            JSONObject pinningHost;
            try {
                pinningHost = pinningOuter.getJSONObject(hostBase);
            } catch (JSONException e) {
                throw new IllegalArgumentException("approov_pins invalid for " + hostBase);
            }

            // Each host needs a public-key-sha256 string array; an empty array is accepted and
            // stored as an empty list.
            List hostPins = readStringList(pinningHost, "public-key-sha256");
            if (hostPins != null) {
                approovPins.put(hostBase, hostPins);
            } else {
                throw new IllegalArgumentException("approov_pins public-key-sha256 not available for " + hostBase);
            }
        }

        // User API pins
        JSONObject pinningOuter2;
        try {
            pinningOuter2 = payload.getJSONObject("user_api_pins");
        } catch (JSONException e) {
            throw new IllegalArgumentException("invalid user_api_pins");
        }
        userApiPins = new LinkedHashMap();
        Iterator iterator2 = pinningOuter2.keys();
        while (iterator2.hasNext()) {
            String hostBase = (String) iterator2.next();
            JSONObject pinningHosting;
            try {
                pinningHosting = pinningOuter2.getJSONObject(hostBase);
            } catch (JSONException e) {
                throw new IllegalArgumentException("user_api_pins invalid for " + hostBase);
            }

            // Every key under a host is taken as a pin type: {"public-key-sha256": ["p1"]} gives
            // type public-key-sha256 mapped to [p1]. A value that is not a string array fails the
            // whole set.
            HashMap hostTypes = new LinkedHashMap();
            Iterator iterator3 = pinningHosting.keys();
            while (iterator3.hasNext()) {
                String typeName = (String) iterator3.next();
                List typePins = readStringList(pinningHosting, typeName);
                if (typePins != null) {
                    hostTypes.put(typeName, typePins);
                } else {
                    throw new IllegalArgumentException("user_api_pins invalid for " + hostBase + ", type " + typeName);
                }
            }
            // Common fields are parsed only after the pins, so a payload with bad pins is rejected
            // before any rules are built.
            userApiPins.put(hostBase, hostTypes);
        }

        // Common parameters
        parseConfig(payload);
    }

    private boolean formatCheck(RuleExecutor networkRules, FetchRule typeTag, JSONArray rule) {
        // "[\"fetch\", \"https://attestation.invalid/main-fetch\", 6700, [408, 500, 502, 504], 0, 0]"
        if (rule.length() != 6)
            return false;
        String algorithm = readStringAt(rule, 0);
        if (algorithm == null)
            return false;
        String urlAsStr = readStringAt(rule, 1);
        if (urlAsStr == null)
            return false;
        URL url;
        try {
            // The URL constructor checks syntax and a known protocol only; no connection is made
            // here.
            url = new URL(urlAsStr);
        } catch (MalformedURLException e) {
            return false;
        }
        Integer timeout = readInt(rule, 2);
        if (timeout == null)
            return false;
        JSONArray fetchStatusCodesInArray;
        try {
            fetchStatusCodesInArray = rule.getJSONArray(3);
        } catch (JSONException e) {
            return false;
        }
        // Insertion-ordered set: duplicates collapse, so [500, 500, 502] becomes {500, 502}; an
        // empty list gives an empty set, as in the calibrate rule.
        HashSet fetchedStatusCodes = new LinkedHashSet<>();
        for (int j = 0; j < fetchStatusCodesInArray.length(); j++) {
            Integer fetchStatusCode = readInt(fetchStatusCodesInArray, j);
            if (fetchStatusCode == null)
                return false;
            fetchedStatusCodes.add(fetchStatusCode);
        }
        Integer backoffMillis = readInt(rule, 4);
        if (backoffMillis == null)
            return false;
        Integer intervalMillis = readInt(rule, 5);
        if (intervalMillis == null)
            return false;
        // Reached only when all six fields parsed, so a rule is never registered half-read.
        networkRules.addRule(typeTag, algorithm, url, timeout, fetchedStatusCodes, backoffMillis, intervalMillis);
        return true;
    }

    /**
     * Returns null instead of throwing when the element is missing or not readable as an int, so
     * callers can return false.
     */
    private Integer readInt(JSONArray array, int index) {
        try {
            return array.getInt(index);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Returns null if the key is missing, is not an array, or holds any element getString cannot
     * read, so one bad entry discards the whole list. An empty array gives an empty list.
     */
    private List readStringList(JSONObject src, String name) {
        JSONArray jsonArray;
        try {
            jsonArray = src.getJSONArray(name);
        } catch (JSONException e) {
            return null;
        }
        ArrayList arrayList = new ArrayList();
        for (int m = 0; m < jsonArray.length(); m++) {
            String tmpStr = readStringAt(jsonArray, m);
            if (tmpStr == null)
                return null;
            arrayList.add(tmpStr);
        }
        return arrayList;
    }

    /**
     * Returns null instead of throwing, so each caller can choose its own failure.
     */
    private String readStringAt(JSONArray array, int index) {
        try {
            return array.getString(index);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Null on absence lets callers raise a field-specific IllegalArgumentException message.
     */
    private String readString(JSONObject obj, String name) {
        try {
            return obj.getString(name);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Exact, case-sensitive match against the options strings, such as TrackAppActivity as queried
     * by ApproovConfig.
     */
    boolean hasOption(String optionName) {
        return options.contains(optionName);
    }

    byte[] getReinitHash() {
        return reinitHash;
    }

    ConfigVersion getVersion() {
        return version;
    }

    /**
     * Account id, key id and public key hash must all match. Versions are checked separately
     * through canUpgradeTo, so a compatible set can still be rejected.
     */
    boolean isCompatibleWith(ConfigSet cfg) {
        return
                accountId.equals(cfg.accountId) &&
                        keyId.equals(cfg.keyId) &&
                        Arrays.equals(publicKeyHash, cfg.publicKeyHash);
    }
}
