/*
 * Lists the app's backend calls as a Retrofit interface: each method sends its request object as
 * the body of a POST to the path named in its annotation and returns a Call typed to the response
 * model. The Retrofit instance that builds the implementation supplies the base URL and the
 * converter for bodies. Nothing is sent until the caller executes or enqueues the Call.
 */
package com.fenbetec.lostios.networking;

import com.fenbetec.lostios.model.newApis.ModelFavLocationResponse;
import com.fenbetec.lostios.model.newApis.ModelGenralResponse;
import com.fenbetec.lostios.model.newApis.ModelPromoResponse;
import com.fenbetec.lostios.model.newApis.ModelUserResponse;
import com.fenbetec.lostios.model.newApis.ModelVehiclesResponse;
import com.fenbetec.lostios.model.newApis.ModelWalletDataResponse;
import com.fenbetec.lostios.networking.requests.MFavLocationRequest;
import com.fenbetec.lostios.networking.requests.MGetWalletDataRequest;
import com.fenbetec.lostios.networking.requests.MProfileUpdateRequest;
import com.fenbetec.lostios.networking.requests.MPromoRequest;
import com.fenbetec.lostios.networking.requests.MUserProfileRequest;
import com.fenbetec.lostios.networking.requests.MVehicalListRequest;
import com.fenbetec.lostios.networking.requests.MWelletRechageRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ApiClientProxy {
    @POST("GetPassangerDetails")
    Call<ModelUserResponse> userProfile(@Body MUserProfileRequest request);
    /**
     * Paths are used exactly as written, relative to the base URL, so the server's spelling must
     * be kept, for example "PriceApiTest1" for the vehicle list.
     */
    @POST("PriceApiTest1")
    Call<ModelVehiclesResponse> getVehicles(@Body MVehicalListRequest request);
    @POST("UpdatePassanger")
    Call<ModelGenralResponse> updateUserProfile(@Body MProfileUpdateRequest request);
    @POST("GetWalletDetails")
    Call<ModelWalletDataResponse> getWalletData(@Body MGetWalletDataRequest request);
    @POST("WalletRecharge")
    Call<ModelGenralResponse> walletRecharge(@Body MWelletRechageRequest request);
    @POST("CheckCoupon")
    Call<ModelPromoResponse> checkPromo(@Body MPromoRequest request);
    @POST("GetFavLocationByCustId")
    Call<ModelFavLocationResponse> GetFavLocationByCustId(@Body MFavLocationRequest request);
}
