package com.fenbetec.lostios.utils;

public class Providers {

    /**
     * The server's vehicle types. Index 0, "Any", asks for drivers of every type.
     */
    private static final String[] VEHICLE_TYPES = {"Any", "Sedan", "SUV", "Van"};

    /**
     * Returns the vehicle type name the nearby-driver request filters on. An unknown index gives
     * "Any".
     */
    public static String provideVehicleDrawable(int vehicleType) {
        if (vehicleType < 0 || vehicleType >= VEHICLE_TYPES.length) {
            return VEHICLE_TYPES[0];
        }
        return VEHICLE_TYPES[vehicleType];
    }
}
