package com.fenbetec.lostios.networking.requests;

/**
 * ApiClientProxy.userProfile posts this to GetPassangerDetails, so it carries the same keys as
 * MPassengerDetailsRequest (passId, domainId).
 */
public class MUserProfileRequest extends MPassengerDetailsRequest {
}
