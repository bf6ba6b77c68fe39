/*
 * Checks the networking layer without any screen. It makes synchronous Retrofit calls through
 * ApiClientProxy to the stub server, and tests JsonParser's conversions from maps, JSON text and
 * Gson trees, including their null and empty results on bad input. It also fixes the exact JSON
 * each request model sends. Those request checks compare whole strings, so key names, key order,
 * default values and which null fields are dropped are all pinned.
 */
package com.fenbetec.lostios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenbetec.lostios.model.newApis.ModelFavLocations;
import com.fenbetec.lostios.model.newApis.ModelGenralResponse;
import com.fenbetec.lostios.model.newApis.ModelUserResponse;
import com.fenbetec.lostios.model.newApis.ModelVehicles;
import com.fenbetec.lostios.networking.ApiClientProxy;
import com.fenbetec.lostios.networking.JsonParser;
import com.fenbetec.lostios.networking.NewApiClient;
import com.fenbetec.lostios.networking.requests.MFavLocationRequest;
import com.fenbetec.lostios.networking.requests.MPassengerDetailsRequest;
import com.fenbetec.lostios.networking.requests.MProfileUpdateDataRequest;
import com.fenbetec.lostios.networking.requests.MProfileUpdateRequest;
import com.fenbetec.lostios.networking.requests.MPromoRequest;
import com.fenbetec.lostios.networking.requests.MScheduleJobRequest;
import com.fenbetec.lostios.networking.requests.MUserProfileRequest;
import com.fenbetec.lostios.networking.requests.MVehicalListRequest;
import com.fenbetec.lostios.networking.requests.MVehicalsList158Request;
import com.fenbetec.lostios.networking.requests.MWelletRechageRequest;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class NetworkingTest extends AppTest {

    private final JsonParser parser = JsonParser.getInstance();

    /**
     * Each call uses execute(), so it blocks until the stub server on its free port answers.
     */
    @Test
    public void proxyEndpointsReachServerAndParseAnswers() throws Exception {
        ApiClientProxy api = NewApiClient.getRetrofitInstance().create(ApiClientProxy.class);
        MUserProfileRequest user = new MUserProfileRequest();
        user.setPassId(1001);
        user.setDomainId(77);
        ModelUserResponse profile = api.userProfile(user).execute().body();
        assertEquals("success", profile.getMessage());
        ModelUserResponse.Data d = profile.getData();
        assertEquals("Maria Elena Garcia +12175550101 maria.garcia@example.com en", d.getPassangerName() + " "
                + d.getPassangerMiddleName() + " " + d.getPassangerLastName() + " " + d.getContact() + " " + d.getEmail() + " " + d.getLanguage());
        user.setPassId(4242);
        // An unknown passenger still gets a body: the message says not found and data is null, so
        // callers must check data before using it.
        ModelUserResponse unknown = api.userProfile(user).execute().body();
        assertEquals("Passenger not found", unknown.getMessage());
        assertNull(unknown.getData());

        MVehicalListRequest trip = new MVehicalListRequest();
        trip.setDomainid(77);
        trip.setEstDistanceinMiles(5);
        trip.setEstTimeinMinutes(10);
        trip.setEsttollsAndFees(1);
        List<ModelVehicles> vehicles = api.getVehicles(trip).execute().body().getData();
        // The client keeps the server's order, Van first; the cheapest-first order the booking
        // screen shows is its own doing.
        assertEquals("Van 18.50 Sedan 12.00 SUV 16.00", vehicles.get(0).getName() + " " + vehicles.get(0).getCost() + " "
                + vehicles.get(1).getName() + " " + vehicles.get(1).getCost() + " " + vehicles.get(2).getName() + " " + vehicles.get(2).getCost());

        MWelletRechageRequest recharge = new MWelletRechageRequest();
        recharge.setCustid("1002");
        recharge.setCredit("4.50");
        recharge.setDomainid(77);
        recharge.setNote("refund");
        // The answer's message echoes both the credit and the note.
        ModelGenralResponse recharged = api.walletRecharge(recharge).execute().body();
        assertEquals("success 4.50 added (refund)", recharged.getStatus() + " " + recharged.getMessage());

        MFavLocationRequest fav = new MFavLocationRequest();
        fav.setId("1002");
        fav.setDomainid(77);
        List<ModelFavLocations> places = api.GetFavLocationByCustId(fav).execute().body().getData();
        assertEquals(2, places.size());
        ModelFavLocations office = places.get(1);
        // These coordinates match the point BookRideTest reports for its first nearby-driver fix.
        assertEquals("6 Office 39.7983 -89.6544", office.getId() + " " + office.getNickname() + " " + office.getLat() + " " + office.getLng());
    }

    /**
     * getObject accepts a Map, JSON text or a Gson tree. Instead of throwing, it returns null for
     * blank text, invalid JSON, or a value of the wrong shape.
     */
    @Test
    public void jsonParserObjectsAndTheirFailures() {
        Map<String, Object> map = Collections.singletonMap("name", "Van");
        assertEquals("{\"name\":\"Van\"}", parser.toJson(map));
        assertEquals("Van", parser.getObject(ModelVehicles.class, map).getName());
        ModelVehicles text = parser.getObject(ModelVehicles.class, "{\"name\":\"SUV\",\"cost\":\"16.00\"}");
        assertEquals("SUV 16.00", text.getName() + " " + text.getCost());
        JsonObject tree = new JsonObject();
        tree.addProperty("cost", "3.10");
        assertEquals("3.10", parser.getObject(ModelVehicles.class, tree).getCost());
        assertNull(parser.getObject(ModelVehicles.class, " "));
        assertNull(parser.getObject(ModelVehicles.class, "not json"));
        // name holds a string, so a list value fails conversion and yields null.
        assertNull(parser.getObject(ModelVehicles.class, Collections.singletonMap("name", Arrays.asList(1, 2))));
    }

    /**
     * getList keeps one slot per input item, with null where an item fails. For null, truncated or
     * non-array input it returns an empty list, never null.
     */
    @Test
    public void jsonParserListsKeepFailedItemsAndNeverReturnNull() {
        // A list may mix maps and JSON strings; each item converts on its own.
        List<ModelVehicles> fromList = parser.getList(ModelVehicles.class,
                Arrays.asList(Collections.singletonMap("name", "Sedan"), "{\"name\":\"Van\"}"));
        assertEquals("Sedan Van", fromList.get(0).getName() + " " + fromList.get(1).getName());
        // Slot 1 has an object for name and slot 2 a bare number. Both fail but keep their places,
        // so index 3 still lines up with the fourth input.
        List<ModelVehicles> fromText = parser.getList(ModelVehicles.class,
                "[{\"name\":\"Sedan\"},{\"name\":{\"a\":1}},7,{\"name\":\"Van\"}]");
        assertEquals(4, fromText.size());
        assertNull(fromText.get(1));
        assertNull(fromText.get(2));
        assertEquals("Van", fromText.get(3).getName());
        assertTrue(parser.getList(ModelVehicles.class, null).isEmpty());
        assertTrue(parser.getList(ModelVehicles.class, "[{\"name\":").isEmpty());
        // A single object is not an array, so the result is empty even though that object would
        // parse on its own.
        assertTrue(parser.getList(ModelVehicles.class, "{\"name\":\"Van\"}").isEmpty());
    }

    @Test
    public void requestModelsSendTheirAnnotatedKeys() {
        // MUserProfileRequest is used through its MPassengerDetailsRequest type; its keys are
        // passId and domainId with a capital I.
        MPassengerDetailsRequest details = new MUserProfileRequest();
        details.setPassId(1001);
        details.setDomainId(77);
        assertEquals("{\"passId\":1001,\"domainId\":77}", parser.toJson(details));

        MProfileUpdateRequest update = new MProfileUpdateRequest();
        update.setPassId("42");
        update.setDomainid(77);
        // The same passId key carries a string here, and domainid is lower case. pd is left out
        // while null and appears as {} once set.
        assertEquals("{\"passId\":\"42\",\"domainid\":77}", parser.toJson(update));
        update.setPd(new MProfileUpdateDataRequest());
        assertEquals("{\"passId\":\"42\",\"domainid\":77,\"pd\":{}}", parser.toJson(update));

        MScheduleJobRequest job = new MScheduleJobRequest();
        job.setIsTuseday(1);
        job.setClat("12.9716");
        String jobJson = parser.toJson(job);
        // Unset weekday ints appear as 0, the key isTuseday keeps its spelling, and null
        // driverType and paymentType are left out.
        assertTrue(jobJson, jobJson.contains("\"clat\":\"12.9716\"") && jobJson.contains("\"isMonday\":0,\"isTuseday\":1,")
                && !jobJson.contains("driverType") && !jobJson.contains("paymentType"));

        MWelletRechageRequest recharge = new MWelletRechageRequest();
        recharge.setCustid("1002");
        recharge.setCredit("25.00");
        // domainid was never set, yet it appears as 0.
        assertEquals("{\"custid\":\"1002\",\"credit\":\"25.00\",\"domainid\":0}", parser.toJson(recharge));

        MVehicalListRequest vehicles = new MVehicalListRequest();
        vehicles.setPzipcode("02134");
        vehicles.setPickupAddress("Home");
        // Unset doubles appear as 0.0 and unset strings are absent. The exact string also fixes
        // the key order, so pzipcode sits between the coordinates and the estimates.
        assertEquals("{\"domainid\":0,\"pLat\":0.0,\"pLong\":0.0,\"dLat\":0.0,\"dLong\":0.0,\"pzipcode\":\"02134\",\"estTimeinMinutes\":0.0,"
                + "\"estDistanceinMiles\":0.0,\"esttollsAndFees\":0.0,\"pickupAddress\":\"Home\"}", parser.toJson(vehicles));

        MVehicalsList158Request list158 = new MVehicalsList158Request();
        list158.setSurgePricing(true);
        // setSurgePricing writes the key isSurgePricing; every other boolean shows false.
        assertEquals("{\"domainid\":0,\"distance\":0.0,\"nightTime\":false,\"peakNightfareApplies\":false,\"viaApp\":false,"
                + "\"isSurgePricing\":true,\"islocal\":false}", parser.toJson(list158));

        MPromoRequest promo = new MPromoRequest();
        promo.setAmountspent(0.1 + 0.2);
        // 0.1 + 0.2 in double arithmetic is 0.30000000000000004, and it goes out unrounded.
        assertEquals("{\"domainid\":0,\"amountspent\":0.30000000000000004}", parser.toJson(promo));
    }
}
