/* Stand-in for the MSA OAID SDK's supplier service type (com.bun.miitmdid), not served by any registry: a type name only. */
package com.bun.miitmdid.supplier.deviceid;

public interface SupplierService {
}
