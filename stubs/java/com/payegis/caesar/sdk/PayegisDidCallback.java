/* Stand-in for the Payegis SDK's result callback (com.payegis.caesar.sdk), not served by any registry. */
package com.payegis.caesar.sdk;

public interface PayegisDidCallback {
    void actionSucceed(PayegisDidMessage message);

    void actionFailed(PayegisDidMessage message);
}
