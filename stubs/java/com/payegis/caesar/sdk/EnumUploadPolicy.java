/* Stand-in for the Payegis SDK's upload policy (com.payegis.caesar.sdk), not served by any registry. */
package com.payegis.caesar.sdk;

public enum EnumUploadPolicy {
    STAT_POLICY_REALTIME
}
