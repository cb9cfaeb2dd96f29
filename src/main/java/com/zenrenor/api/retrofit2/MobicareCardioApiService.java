/*
 * Declares the cardio server's POST endpoints as a Retrofit interface that
 * MobicareCardioAdapter.makeService turns into a working implementation bound to its base URL,
 * Gson converter, RxJava3 call adapter and header interceptor. Each method returns an Observable,
 * and the HTTP request is sent when that Observable is subscribed, not when the method is called.
 * Methods taking @Body send one request object serialised to JSON by Gson. @Multipart methods send
 * text fields plus one file part built with MobicareCardioAdapter.makeMultipartBody. Every call
 * carries the interceptor's fixed headers, plus SX-Auth-Token once the adapter holds a token.
 */
package com.zenrenor.api.retrofit2;

import com.zenrenor.api.ResJson;
import com.zenrenor.api.mc200m.request.ReqCheckingPing;
import com.zenrenor.api.mc200m.request.ReqInsertApplicationLog;
import com.zenrenor.api.mc200m.request.ReqInsertDeviceStatusInfo;
import com.zenrenor.api.mc200m.request.ReqInsertErrorInfo;
import com.zenrenor.api.mc200m.request.ReqInsertEvent;
import com.zenrenor.api.mc200m.request.ReqInsertPatientMeasurementInfo;
import com.zenrenor.api.mc200m.request.ReqInsertSymptomRecord;
import com.zenrenor.api.mc200m.request.ReqLogin;
import com.zenrenor.api.mc200m.request.ReqSelectAppLogFile;
import com.zenrenor.api.mc200m.request.ReqSelectApplicationVersionLast;
import com.zenrenor.api.mc200m.request.ReqSelectBioImpedance;
import com.zenrenor.api.mc200m.request.ReqSelectCheckDummyFile;
import com.zenrenor.api.mc200m.request.ReqSelectDeviceLogData;
import com.zenrenor.api.mc200m.request.ReqSelectECGData;
import com.zenrenor.api.mc200m.request.ReqSelectEvent;
import com.zenrenor.api.mc200m.request.ReqSelectIMUData;
import com.zenrenor.api.mc200m.request.ReqSelectPatientMeasurementInfoList;
import com.zenrenor.api.mc200m.request.ReqSelectPatientMeasurementInfoPatient;
import com.zenrenor.api.mc200m.request.ReqSelectSymptomRecord;
import com.zenrenor.api.mc200m.request.ReqUpdateMeasurementInfoStatusForPatient;
import com.zenrenor.api.mc200m.response.ResCheckingPing;
import com.zenrenor.api.mc200m.response.ResInsertApplicationLog;
import com.zenrenor.api.mc200m.response.ResInsertBioImpedance;
import com.zenrenor.api.mc200m.response.ResInsertDeviceLogData;
import com.zenrenor.api.mc200m.response.ResInsertDeviceStatusInfo;
import com.zenrenor.api.mc200m.response.ResInsertECGData;
import com.zenrenor.api.mc200m.response.ResInsertErrorInfo;
import com.zenrenor.api.mc200m.response.ResInsertEvent;
import com.zenrenor.api.mc200m.response.ResInsertIMUData;
import com.zenrenor.api.mc200m.response.ResInsertPatientMeasurementInfo;
import com.zenrenor.api.mc200m.response.ResInsertSymptomRecord;
import com.zenrenor.api.mc200m.response.ResLogin;
import com.zenrenor.api.mc200m.response.ResSelectAppLogFile;
import com.zenrenor.api.mc200m.response.ResSelectApplicationVersionLast;
import com.zenrenor.api.mc200m.response.ResSelectBioImpedance;
import com.zenrenor.api.mc200m.response.ResSelectDeviceLogData;
import com.zenrenor.api.mc200m.response.ResSelectECGData;
import com.zenrenor.api.mc200m.response.ResSelectEvent;
import com.zenrenor.api.mc200m.response.ResSelectIMUData;
import com.zenrenor.api.mc200m.response.ResSelectPatientMeasurementInfoList;
import com.zenrenor.api.mc200m.response.ResSelectPatientMeasurementInfoPatient;
import com.zenrenor.api.mc200m.response.ResSelectSymptomRecordList;
import com.zenrenor.api.mc200m.response.ResUpdateMeasurementInfoStatusForPatient;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import io.reactivex.rxjava3.core.Observable;

/**
 * Paths have no leading slash, so Retrofit appends them to the base URL's path. For example, a
 * base path ending in cardio/ plus Account/Login yields cardio/Account/Login under that host,
 * whereas a leading slash would resolve from the host root instead.
 */
public interface MobicareCardioApiService {

    /**
     * Goes out without SX-Auth-Token while the adapter's token is empty. Nothing here copies a
     * token from ResLogin into the adapter, so whatever later calls should carry has to be passed
     * to setAccessToken.
     */
    @POST("Account/Login")
    Observable<ResLogin> reqLogin(@Body ReqLogin req);

    /**
     * Decodes into the generic ResJson rather than a dedicated response class, so callers can read
     * only the fields ResJson declares.
     */
    @POST("Util/SelectCheckDummyFile")
    Observable<ResJson> reqSelectCheckDummyFile(@Body ReqSelectCheckDummyFile req);

    // 환자 전체 목록 조회
    @POST("Measurement/SelectPatientMeasurementInfoList")
    Observable<ResSelectPatientMeasurementInfoList> reqSelectPatientMeasurementInfoList(@Body ReqSelectPatientMeasurementInfoList req);

    /**
     * Each of these select endpoints pairs one request class with its own response class. Gson
     * maps the JSON reply field by field, and fields missing from the reply keep the response
     * class's defaults.
     */
    @POST("Application/SelectIMUData")
    Observable<ResSelectIMUData> reqSelectIMUData(@Body ReqSelectIMUData req);

    @POST("Application/SelectBioImpedance")
    Observable<ResSelectBioImpedance> reqSelectBioImpedance(@Body ReqSelectBioImpedance req);

    /**
     * The reply type ResSelectECGData holds whatever the server returns for the measurement named
     * in the request; the upload path is reqInsertECGData below.
     */
    @POST("Application/SelectECGData")
    Observable<ResSelectECGData> reqSelectECGData(@Body ReqSelectECGData req);

    @POST("Application/SelectDeviceLogData")
    Observable<ResSelectDeviceLogData> reqSelectDeviceLogData(@Body ReqSelectDeviceLogData req);


    /**
     * Sends one status object as JSON and decodes into the dedicated ResInsertDeviceStatusInfo.
     */
    @POST("Application/InsertDeviceStatusInfo")
    Observable<ResInsertDeviceStatusInfo> reqInsertDeviceStatusInfo(@Body ReqInsertDeviceStatusInfo req);

    /**
     * Takes the same ReqInsertDeviceStatusInfo type as reqInsertDeviceStatusInfo but posts it to
     * the List path and decodes into the generic ResJson.
     */
    @POST("Application/InsertDeviceStatusInfoList")
    Observable<ResJson> InsertDeviceStatusInfoList(@Body ReqInsertDeviceStatusInfo req);

    @POST("Application/InsertEvent")
    Observable<ResInsertEvent> reqInsertEvent(@Body ReqInsertEvent req);

    /**
     * The server path says InsertAppErrorLog while the Java types say ErrorInfo; callers reach it
     * through reqInsertErrorInfo.
     */
    @POST("Application/InsertAppErrorLog")
    Observable<ResInsertErrorInfo> reqInsertErrorInfo(@Body ReqInsertErrorInfo req);

    @Multipart
    @POST("Application/InsertECGData")
    Observable<ResInsertECGData> reqInsertECGData(@Part("requestUserCode") RequestBody requestUserCode,
                                                  @Part("measurementCode") RequestBody measurementCode,
                                                  @Part("startDateTime") RequestBody startDateTime,
                                                  @Part("endDateTime") RequestBody endDateTime,
                                                  @Part MultipartBody.Part file,
                                                  @Part("fileName") RequestBody fileName,
                                                  @Part("checksum") RequestBody checksum,
                                                  @Part("requestDateTime") RequestBody requestDateTime,
                                                  @Part("gmtCode") RequestBody gmtCode,
                                                  @Part("systemTime") RequestBody systemTime,
                                                  @Part("deviceKind") RequestBody deviceKind,
                                                  @Part("sampling") RequestBody sampling,
                                                  @Part("gain") RequestBody gain,
                                                  @Part("endian") RequestBody endian,
                                                  @Part("timezone") RequestBody timezone

    );

    /**
     * Differs from reqInsertECGData in having no requestUserCode, an extra parseType field, and no
     * sampling, gain or endian fields; the multipart rules above apply unchanged.
     */
    @Multipart
    @POST("Application/InsertIMUData")
    Observable<ResInsertIMUData> reqInsertIMUData(@Part("measurementCode") RequestBody measurementCode,
                                                  @Part("parseType") RequestBody parseType,
                                                  @Part("startDateTime") RequestBody startDateTime,
                                                  @Part("endDateTime") RequestBody endDateTime,
                                                  @Part MultipartBody.Part file,
                                                  @Part("fileName") RequestBody fileName,
                                                  @Part("checksum") RequestBody checksum,
                                                  @Part("requestDateTime") RequestBody requestDateTime,
                                                  @Part("gmtCode") RequestBody gmtCode,
                                                  @Part("systemTime") RequestBody systemTime,
                                                  @Part("deviceKind") RequestBody deviceKind,
                                                  @Part("timezone") RequestBody timezone


    );

    /**
     * Adds a current field to the ECG-style metadata and puts sampling and gain before the request
     * timestamps, with no endian field; part order follows this parameter list.
     */
    @Multipart
    @POST("Application/InsertBioImpedance")
    Observable<ResInsertBioImpedance> reqInsertBioImpedance(@Part("requestUserCode") RequestBody requestUserCode,
                                                  @Part("measurementCode") RequestBody measurementCode,
                                                  @Part("startDateTime") RequestBody startDateTime,
                                                  @Part("endDateTime") RequestBody endDateTime,
                                                  @Part MultipartBody.Part file,
                                                  @Part("fileName") RequestBody fileName,
                                                  @Part("checksum") RequestBody checksum,
                                                  @Part("sampling") RequestBody sampling,
                                                  @Part("gain") RequestBody gain,
                                                  @Part("current") RequestBody current,
                                                  @Part("requestDateTime") RequestBody requestDateTime,
                                                  @Part("gmtCode") RequestBody gmtCode,
                                                  @Part("systemTime") RequestBody systemTime,
                                                  @Part("deviceKind") RequestBody deviceKind,
                                                  @Part("timezone") RequestBody timezone
    );

    /**
     * Identifies the upload by serialNumber and measurementCode and carries no start or end time,
     * unlike the measurement uploads above.
     */
    @Multipart
    @POST("Application/InsertDeviceLogData")
    Observable<ResInsertDeviceLogData> reqInsertDeviceLogData(@Part("requestUserCode") RequestBody requestUserCode,
                                                  @Part("serialNumber") RequestBody serialNumber,
                                                  @Part("measurementCode") RequestBody measurementCode,
                                                  @Part MultipartBody.Part file,
                                                  @Part("fileName") RequestBody fileName,
                                                  @Part("checksum") RequestBody checksum,
                                                  @Part("requestDateTime") RequestBody requestDateTime,
                                                  @Part("gmtCode") RequestBody gmtCode,
                                                  @Part("systemTime") RequestBody systemTime,
                                                  @Part("deviceKind") RequestBody deviceKind,
                                                  @Part("timezone") RequestBody timezone
    );
    // 증상에 대한 이력을 기록
    @POST("Application/InsertSymptomRecord")
    Observable<ResInsertSymptomRecord> reqInsertSymptomRecord(@Body ReqInsertSymptomRecord req);

    // 증상에 대한 이력 리스트 전체 조회
    @POST("Application/SelectSymptomRecord")
    Observable<ResSelectSymptomRecordList> reqSelectSymptomRecord(@Body ReqSelectSymptomRecord req);

    // 이벤트 이력 리스트 전체 조회
    @POST("Application/SelectEvent")
    Observable<ResSelectEvent> reqSelectEvent(@Body ReqSelectEvent req);

    @Headers("SX-API-ROUTE:LOG")
    @POST("Log/InsertApplicationLog")
    Observable<ResInsertApplicationLog> reqInsertApplicationLog(@Body ReqInsertApplicationLog req);

    @POST("Version/SelectApplicationVersionLast")
    Observable<ResSelectApplicationVersionLast> reqSelectApplicationVersionLast(@Body ReqSelectApplicationVersionLast req);

    /**
     * Posts under Application/ and returns a typed ResSelectAppLogFile, separate from the log
     * upload above that goes under Log/.
     */
    @POST("Application/SelectAppLogFile")
    Observable<ResSelectAppLogFile> reqSelectAppLogFile(@Body ReqSelectAppLogFile req);

    /**
     * Lives under Measurement/ like the patient list query, while the patient-side measurement
     * query and status update below go under Application/.
     */
    @POST("Measurement/InsertPatientMeasurementInfo")
    Observable<ResInsertPatientMeasurementInfo> reqInsertPatientMeasurementInfo(@Body ReqInsertPatientMeasurementInfo req);

    // 환자 측정 정보 취득
    @POST("Application/SelectPatientMeasurementInfoPatient")
    Observable<ResSelectPatientMeasurementInfoPatient> SelectPatientMeasurementInfoPatient(@Body ReqSelectPatientMeasurementInfoPatient req);

    // 환자 측정 정보 업데이트
    @POST("Application/UpdatePatientMeasurementInfoStatusForPatient")
    Observable<ResUpdateMeasurementInfoStatusForPatient> UpdatePatientMeasurementInfoStatusForPatient(@Body ReqUpdateMeasurementInfoStatusForPatient req);

    // * 서버 Ping을 위한 Checking API
    @POST("Util/CheckingPing")
    Observable<ResCheckingPing> reqCheckingPing(@Body ReqCheckingPing req);
}
