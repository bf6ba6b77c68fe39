/*
 * Carries no fields, so Gson serializes an instance as {}.
 */
package com.fenbetec.lostios.networking.requests;

import java.io.Serializable;

public class MProfileUpdateDataRequest implements Serializable {
}
