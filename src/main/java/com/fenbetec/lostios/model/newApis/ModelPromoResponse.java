/*
 * Declares no fields, so Gson maps no key of the reply into it.
 */
package com.fenbetec.lostios.model.newApis;

import java.io.Serializable;

public class ModelPromoResponse implements Serializable {
}
