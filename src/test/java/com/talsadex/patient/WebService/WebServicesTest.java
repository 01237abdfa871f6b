/*
 * Tests the web service classes against the test backend. Each service receives a Recorder as its
 * listener. run clears the completed flag, executes the service, and waits until the Recorder
 * reports completion. The Recorder writes the response and error into the test's fields, so
 * assertions always read the most recent call. setUp connects with the patient token. Some tests
 * start their own BackendServer and connect to it instead, to get an empty data set or no server
 * at all.
 */
package com.talsadex.patient.WebService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.talsadex.patient.Model.IHHAPI_LeadGeneration;
import com.talsadex.patient.Model.IHHAPI_LeadResource;
import com.talsadex.patient.Model.RemoteLogRequest;
import com.talsadex.patient.Model.RemoteLogResource;
import com.talsadex.patient.TestBackend;
import com.talsadex.patient.Utility.AppError;
import com.talsadex.patient.WebService.Common.WebService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class WebServicesTest {

    /**
     * response and error are never cleared before a call, but onCompletion overwrites both, so
     * each call replaces the previous values.
     */
    private Object response;
    private AppError error;
    private boolean completed;

    /**
     * Implements both listener interfaces through one onCompletion(Object, AppError), so a single
     * class can record results for every service tested here.
     */
    private class Recorder implements ForgotPasswordWebService.ForgotPasswordWebServiceListener,
            PostRemoteLogsWebService.PostRemoteLogsWebServiceListener {
        @Override
        public void onCompletion(Object response, AppError error) {
            WebServicesTest.this.response = response;
            WebServicesTest.this.error = error;
            completed = true;
        }
    }

    @Before
    public void setUp() throws Exception {
        TestBackend.connect(TestBackend.PATIENT_TOKEN);
    }

    private void run(WebService service) throws InterruptedException {
        // Reset so that waitFor waits for this call's completion rather than passing on an earlier
        // one.
        completed = false;
        service.execute();
        TestBackend.waitFor(() -> completed);
    }

    @Test
    public void forgotPasswordSucceedsForAKnownEmailAndFailsForAnUnknownOne() throws Exception {
        run(new ForgotPasswordWebService("pat.lee@example.com", new Recorder()));
        assertNull(error);

        // The second call overwrites error, so these assertions concern only the unknown email.
        run(new ForgotPasswordWebService("nobody@example.com", new Recorder()));
        assertEquals(404, error.errorCode);
        assertEquals("No patient has this email.", error.message);
    }

    @Test
    public void leadGenerationHandsBackTheBrandSettings() throws Exception {
        run(new GetLeadGenerationWebService(new Recorder()));
        IHHAPI_LeadGeneration settings = (IHHAPI_LeadGeneration) response;
        assertNull(error);
        assertEquals("com.talsadex.coreptiowa.patient", settings.brandId);
        assertEquals("Ask for a free assessment", settings.title);
        assertTrue(settings.enabled);
    }

    @Test
    public void leadGenerationFailsForABrandTheServerDoesNotKnow() throws Exception {
        // Seeded with no brands and no patients, so the lead-generation lookup cannot find the
        // app's brand.
        BackendServer noBrands = BackendServer.start(0, new ByteArrayInputStream(
                "{\"brands\": {}, \"patients\": []}".getBytes(StandardCharsets.UTF_8)));
        try {
            TestBackend.connect(noBrands, TestBackend.PATIENT_TOKEN);
            run(new GetLeadGenerationWebService(new Recorder()));
            assertNull(response);
            assertEquals(404, error.errorCode);
        } finally {
            noBrands.stop();
        }
    }

    @Test
    public void failsWithoutAServer() throws Exception {
        // Started and stopped at once, so the connection points at an address where nothing
        // answers. The service should then report NO_RESPONSE_CODE instead of an HTTP status.
        BackendServer gone = BackendServer.start(0);
        gone.stop();
        TestBackend.connect(gone, TestBackend.PATIENT_TOKEN);
        run(new GetLeadGenerationWebService(new Recorder()));
        assertEquals(AppError.NO_RESPONSE_CODE, error.errorCode);
    }

    @Test
    public void postedLeadComesBackWithItsNewId() throws Exception {
        IHHAPI_LeadResource lead = new IHHAPI_LeadResource();
        lead.firstName = "Sam";
        lead.email = "sam@example.com";
        run(new PostLeadResourceWebService(lead, new Recorder()));
        IHHAPI_LeadResource stored = (IHHAPI_LeadResource) response;
        assertNull(error);
        // The posted lead had no objectId, so a non-null value shows the server assigned one and
        // returned the stored record.
        assertNotNull(stored.objectId);
        assertEquals("Sam", stored.firstName);
        assertEquals("sam@example.com", stored.email);
    }

    @Test
    public void remoteLogCarriesDeviceInfoAndQueryParameters() throws Exception {
        RemoteLogRequest request = new RemoteLogRequest();
        request.setText("Upload failed");
        HashMap<String, String> query = new HashMap<>();
        query.put("level", "error");
        run(new PostRemoteLogsWebService(request, query, new Recorder()));
        RemoteLogResource log = (RemoteLogResource) response;
        assertNull(error);
        // The service appends device details to the text: after two spaces "OSVersion: 35", then
        // two more spaces and "AppVersion: 3.0.4 (525)".
        assertEquals("Upload failed  OSVersion: 35  AppVersion: 3.0.4 (525)", log.text);
        // The query map passed to the service comes back in the stored log's parameters.
        assertEquals("error", log.parameters.get("level"));
    }
}
