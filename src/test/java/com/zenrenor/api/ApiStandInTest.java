package com.zenrenor.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenrenor.api.mc200m.object.ECGData;
import com.zenrenor.api.mc200m.object.Event;
import com.zenrenor.api.mc200m.object.MeasurementInfo;
import com.zenrenor.api.mc200m.object.SymptomRecord;
import com.zenrenor.api.mc200m.request.ReqInsertEvent;
import com.zenrenor.api.mc200m.request.ReqInsertSymptomRecord;
import com.zenrenor.api.mc200m.request.ReqSelectECGData;
import com.zenrenor.api.mc200m.request.ReqSelectEvent;
import com.zenrenor.api.mc200m.request.ReqSelectPatientMeasurementInfoPatient;
import com.zenrenor.api.mc200m.request.ReqSelectSymptomRecord;
import com.zenrenor.api.mc200m.request.ReqUpdateMeasurementInfoStatusForPatient;
import com.zenrenor.api.mc200m.response.ResInsertECGData;
import com.zenrenor.api.mc200m.response.ResSelectPatientMeasurementInfoPatient;
import com.zenrenor.api.retrofit2.MobicareCardioAdapter;
import com.zenrenor.api.retrofit2.MobicareCardioApiService;

import app.util.CommonUtils;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stub.api.ApiStandIn;

/** Each kind of call goes through MobicareCardioAdapter's Rx chain to the API stand-in and back. */
public class ApiStandInTest {

    private static final String CODE = "M-TEST-1";

    private ApiStandIn api;
    private MobicareCardioApiService service;

    @Before
    public void setUp() throws Exception {
        api = ApiStandIn.start(0);
        api.seedMeasurement("{\"measurementCode\":\"" + CODE + "\",\"reviewerUserCode\":\"R1\",\"duration\":24,"
                + "\"startDateTime\":\"2026-01-05 09:00:00\",\"measurementStatus\":0}");
        service = new MobicareCardioAdapter(null).getMobicareCardioApiService();
    }

    @After
    public void tearDown() {
        ApiStandIn.stop();
    }

    private static <T> T call(Observable<T> call) {
        return call.subscribeOn(Schedulers.io()).blockingFirst();
    }

    @Test
    public void lookupReturnsTheSeededMeasurement() {
        ReqSelectPatientMeasurementInfoPatient req = new ReqSelectPatientMeasurementInfoPatient(null);
        req.setMeasurementCode(CODE);
        ResSelectPatientMeasurementInfoPatient res = call(service.SelectPatientMeasurementInfoPatient(req));
        assertTrue(res.isResult());
        assertEquals("R1", res.getMeasurementInfo().getReviewerUserCode());
        assertEquals(24, res.getMeasurementInfo().getDuration());
    }

    @Test
    public void statusUpdateIsStoredAndReturned() {
        ReqUpdateMeasurementInfoStatusForPatient req = new ReqUpdateMeasurementInfoStatusForPatient(null);
        req.setMeasurementCode(CODE);
        req.setMeasurementStatus(1);
        req.setDateTime("2026-01-06 10:00:00");
        MeasurementInfo info = call(service.UpdatePatientMeasurementInfoStatusForPatient(req)).getMeasurementInfo();
        assertEquals(1, info.getMeasurementStatus());
        assertEquals("2026-01-07 10:00:00", info.getEndDateTime());
        assertEquals(1, api.measurement(CODE).get("measurementStatus").getAsInt());
    }

    @Test
    public void insertedRecordsAndEventsAreSelectedBack() {
        ReqInsertSymptomRecord record = new ReqInsertSymptomRecord(null);
        record.setMeasurementCode(CODE);
        record.setStartDateTime("2026-01-05 10:00:00");
        record.setEndDateTime("2026-01-05 10:10:00");
        record.setSymptomList(Arrays.asList("Palpitation"));
        record.setActivityList(Arrays.asList("Walking"));
        assertTrue(call(service.reqInsertSymptomRecord(record)).isResult());
        ReqInsertEvent events = new ReqInsertEvent(null);
        events.setMeasurementCode(CODE);
        events.setEventList(Arrays.asList(new Event(new BigDecimal("12.50"))));
        assertTrue(call(service.reqInsertEvent(events)).isResult());

        ReqSelectSymptomRecord selectRecords = new ReqSelectSymptomRecord(null);
        selectRecords.setMeasurementCode(CODE);
        List<SymptomRecord> records = call(service.reqSelectSymptomRecord(selectRecords)).getSymptomRecordList();
        assertEquals("2026-01-05 10:10:00", records.get(0).getEndDateTime());
        assertEquals("Palpitation", records.get(0).getSymptomList().get(0).getSymptom());
        ReqSelectEvent selectEvents = new ReqSelectEvent(null);
        selectEvents.setMeasurementCode(CODE);
        assertEquals(new BigDecimal("12.50"), call(service.reqSelectEvent(selectEvents)).getEventList().get(0).getSeconds());
    }

    @Test
    public void uploadedEcgFileIsListedWithItsChecksum() throws Exception {
        File file = File.createTempFile("ecg_" + CODE, ".ecg");
        Files.write(file.toPath(), new byte[] {0x33, (byte) 0xB3, 0x33, (byte) 0xB3});
        String checksum = CommonUtils.sha256Hex(Files.readAllBytes(file.toPath()));
        assertTrue(call(uploadEcg(file, checksum)).isResult());
        ReqSelectECGData select = new ReqSelectECGData(null);
        select.setMeasurementCode(CODE);
        List<ECGData> list = call(service.reqSelectECGData(select)).getEcgDataList();
        assertEquals(1, list.size());
        assertEquals(file.getName(), list.get(0).getFileName());
        assertEquals(checksum, list.get(0).getChecksum());
        assertEquals(4, list.get(0).getFileSize());
    }

    @Test
    public void unservedRequestsAnswerResultFalse() throws Exception {
        ReqSelectPatientMeasurementInfoPatient req = new ReqSelectPatientMeasurementInfoPatient(null);
        req.setMeasurementCode("NO-SUCH-CODE");
        ResSelectPatientMeasurementInfoPatient res = call(service.SelectPatientMeasurementInfoPatient(req));
        assertFalse(res.isResult());
        assertEquals(ErrorCode.ERROR_CODE_GLOBAL_INCORRECT_DATA, res.getError());
        File file = File.createTempFile("ecg_" + CODE, ".ecg");
        assertEquals(ErrorCode.ERROR_CODE_GLOBAL_INCORRECT_DATA, call(uploadEcg(file, "0badc0de")).getError());
    }

    /** The parts as EcgUploader builds them. */
    private Observable<ResInsertECGData> uploadEcg(File file, String checksum) {
        MediaType text = MediaType.parse("text/plain");
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(),
                RequestBody.create(file, MultipartBody.FORM));
        return service.reqInsertECGData(RequestBody.create("R1", text), RequestBody.create(CODE, text),
                RequestBody.create("2026-01-05 09:00:00", text), RequestBody.create("2026-01-06 09:00:00", text),
                part, RequestBody.create(file.getName(), text), RequestBody.create(checksum, text),
                RequestBody.create(CommonUtils.currentDateTime(), text), RequestBody.create("GMT+0900", text),
                RequestBody.create(String.valueOf(System.currentTimeMillis()), text), RequestBody.create("2", text),
                RequestBody.create("256", text), RequestBody.create("100.0", text), RequestBody.create("1", text),
                RequestBody.create("Asia/Seoul", text));
    }
}
