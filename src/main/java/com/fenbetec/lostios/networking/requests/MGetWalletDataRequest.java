/*
 * Has no fields, so Gson writes an instance as an empty JSON object.
 */
package com.fenbetec.lostios.networking.requests;

import java.io.Serializable;

public class MGetWalletDataRequest implements Serializable {
}
