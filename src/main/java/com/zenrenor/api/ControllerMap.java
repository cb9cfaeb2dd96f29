/*
 * Defines the relative paths of the server's controller actions, the two base URLs they hang off,
 * and the fixed HTTP header names and values for requests. Each path is a category prefix ending
 * in "/" joined to an action name, such as "Account/Login". All members are static final String
 * constants built only from literals, so Java treats them as compile-time constants. Those values
 * are copied into every class that reads them, so a changed path only takes effect in callers that
 * are recompiled.
 */
package com.zenrenor.api;

public class ControllerMap {

	/**
	 * Both base URLs end in a slash and the relative paths below start without one, so appending a
	 * path to either base gives exactly one separator.
	 */
	public static final String TEST_API_URL = "https://test.api.example/mobile/cardio/";
	public static final String API_URL = "https://release.api.example/mobile/cardio/";


	/**
	 * Each _NAME constant goes with the _VALUE of the same stem; the token header has no value
	 * constant in this class.
	 */
	public static final String HEADER_TOKEN_NAME                                       	= "SX-Auth-Token";
	public static final String HEADER_MOBICARE_NAME 									= "SX-MOBICARE";
	public static final String HEADER_MOBICARE_VALUE 									= "CARDIO";
	public static final String HEADER_PLATFORM_TYPE_NAME                               	= "SX-Platform-Type";
	public static final String HEADER_PLATFORM_TYPE_VALUE                              	= "ANDROID_HOSPITAL";
	public static final String HEADER_CONTENT_TYPE_NAME                                	= "Content-Type";
	public static final String HEADER_CONTENT_TYPE_VALUE                               	= "application/json; charset=UTF-8";
	/**
	 * Unlike the separate name and value pairs above, this one string holds a header name and its
	 * value joined by a colon.
	 */
	public static final String APPLICATION_LOG_HEADER                                  	= "SX-API-ROUTE:LOG";


	/**
	 * 기능 분류 (controller name & category name)
	 */
	public static final String CONTROLLER_MAP_CATEGORY_Log                              = "Log/";
	/**
	 * Every category ends with "/", so category plus action yields "Category/Action". For example,
	 * CONTROLLER_MAP_CATEGORY_UTIL + "CheckingPing" gives "Util/CheckingPing".
	 */
	public static final String CONTROLLER_MAP_CATEGORY_VERSION                         	= "Version/";
	public static final String CONTROLLER_MAP_CATEGORY_ACCOUNT                          = "Account/";
	public static final String CONTROLLER_MAP_CATEGORY_MEASUREMENT                     	= "Measurement/";
	public static final String CONTROLLER_MAP_CATEGORY_APPLICATION                     	= "Application/";
	public static final String CONTROLLER_MAP_CATEGORY_UTIL                            	= "Util/";

	/**
	 * Casing and spelling of each action segment are part of the path string, so renaming a
	 * constant is harmless but editing the quoted text changes the route.
	 */
	public static final String CONTROLLER_MAP_UTIL_CHECKING_PING                	= CONTROLLER_MAP_CATEGORY_UTIL + "CheckingPing";
	public static final String CONTROLLER_MAP_UTIL_SELECT_CHECK_DUMMY_FILE                 = CONTROLLER_MAP_CATEGORY_UTIL + "SelectCheckDummyFile";
	/**
	 * Log 기능
	 */
	public static final String CONTROLLER_MAP_INSERT_APPLICATION_LOG                   = CONTROLLER_MAP_CATEGORY_Log + "InsertApplicationLog";

	/**
	 * Version 기능
	 */
	public static final String CONTROLLER_MAP_SELECT_APPLICATION_VERSION_LAST           = CONTROLLER_MAP_CATEGORY_VERSION + "SelectApplicationVersionLast";

	/**
	 * Measurement 기능
	 */
	public static final String CONTROLLER_MAP_APPLICATION_INSERT_MEASUREMENT_INFO               = CONTROLLER_MAP_CATEGORY_MEASUREMENT + "InsertPatientMeasurementInfo";
	/**
	 * Although it sits among the measurement paths, this value is built on the Application
	 * category. It resolves to "Application/SelectPatientMeasurementInfoPatient", not to a
	 * "Measurement/" path.
	 */
	public static final String CONTROLLER_MAP_APPLICATION_SELECT_MEASUREMENT_INFO_PATIENT        = CONTROLLER_MAP_CATEGORY_APPLICATION + "SelectPatientMeasurementInfoPatient";
	public static final String CONTROLLER_MAP_APPLICATION_SELECT_PATIENT_MEASUREMENT_INFO_LIST   = CONTROLLER_MAP_CATEGORY_MEASUREMENT+ "SelectPatientMeasurementInfoList";
	/**
	 * Application 기능
	 */
	public static final String CONTROLLER_MAP_APPLICATION_INSERT_IMU_DATA                  = CONTROLLER_MAP_CATEGORY_APPLICATION + "InsertIMUData";
	/**
	 * Insert and Select constants come in pairs that share the same action stem, such as
	 * InsertIMUData and SelectIMUData.
	 */
	public static final String CONTROLLER_MAP_APPLICATION_SELECT_IMU_DATA                  = CONTROLLER_MAP_CATEGORY_APPLICATION + "SelectIMUData";

	public static final String CONTROLLER_MAP_APPLICATION_INSERT_ECG_DATA                  = CONTROLLER_MAP_CATEGORY_APPLICATION + "InsertECGData";
	public static final String CONTROLLER_MAP_APPLICATION_SELECT_ECG_DATA                  = CONTROLLER_MAP_CATEGORY_APPLICATION + "SelectECGData";

	/**
	 * The path segment reads "BioImpedance" even though the constant names say IMPEDANCE, so
	 * search by the quoted text when matching routes.
	 */
	public static final String CONTROLLER_MAP_APPLICATION_INSERT_IMPEDANCE_DATA                  = CONTROLLER_MAP_CATEGORY_APPLICATION + "InsertBioImpedance";
	public static final String CONTROLLER_MAP_APPLICATION_SELECT_IMPEDANCE_DATA                  = CONTROLLER_MAP_CATEGORY_APPLICATION + "SelectBioImpedance";

	/**
	 * The capital L in "DownLoad" is part of the path as written, unlike "Download" in the version
	 * download path further down.
	 */
	public static final String CONTROLLER_MAP_APPLICATION_DOWNLOAD_APP_LOG_FILE         = CONTROLLER_MAP_CATEGORY_APPLICATION + "DownLoadAppLogFile";
	public static final String CONTROLLER_MAP_APPLICATION_INSERT_APP_LOG_FILE           = CONTROLLER_MAP_CATEGORY_APPLICATION + "InsertAppLogFile";
	public static final String CONTROLLER_MAP_APPLICATION_INSERT_APP_LOG_DATA           = CONTROLLER_MAP_CATEGORY_APPLICATION + "InsertAppLogData";
	/**
	 * This is the list form of the single-item path "InsertDeviceStatusInfo"; the two are distinct
	 * routes.
	 */
	public static final String CONTROLLER_MAP_APPLICATION_INSERT_DEVICE_STATUS_INFO_LIST       = CONTROLLER_MAP_CATEGORY_APPLICATION + "InsertDeviceStatusInfoList";

	public static final String CONTROLLER_MAP_APPLICATION_SELECT_APP_LOG_DATA           = CONTROLLER_MAP_CATEGORY_APPLICATION + "SelectAppLogData";
	public static final String CONTROLLER_MAP_APPLICATION_SELECT_APP_LOG_FILE            = CONTROLLER_MAP_CATEGORY_APPLICATION + "SelectAppLogFile";

	public static final String CONTROLLER_MAP_APPLICATION_SELECT_DEVICE_LOG_DATA        = CONTROLLER_MAP_CATEGORY_APPLICATION + "SelectDeviceLogData";

    public static final String CONTROLLER_MAP_APPLICATION_INSERT_APPERROR_LOG     = CONTROLLER_MAP_CATEGORY_APPLICATION + "InsertAppErrorLog";
	/**
	 * These Application-category version paths are different strings from
	 * "Version/SelectApplicationVersionLast" above, despite the similar names.
	 */
	public static final String CONTROLLER_MAP_APPLICATION_VERSION_DOWNLOAD              	= CONTROLLER_MAP_CATEGORY_APPLICATION + "DownloadApplicationVersion";
	public static final String CONTROLLER_MAP_APPLICATION_VERSION_SELECT_LAST              	= CONTROLLER_MAP_CATEGORY_APPLICATION + "SelectLastApplicationVersion";

	/**
	 * Account 기능
	 */
	public static final String CONTROLLER_MAP_APPLICATION_LOGIN                             = CONTROLLER_MAP_CATEGORY_ACCOUNT + "Login";
	/**
	 * Listed under the account heading, but built on the Application category, giving
	 * "Application/InsertActivity"; only Login here uses "Account/".
	 */
	public static final String CONTROLLER_MAP_APPLICATION_INSERT_ACTIVITY                   = CONTROLLER_MAP_CATEGORY_APPLICATION + "InsertActivity";

	public static final String CONTROLLER_MAP_APPLICATION_INSERT_DEVICE_STATUS_INFO          = CONTROLLER_MAP_CATEGORY_APPLICATION + "InsertDeviceStatusInfo";
	/**
	 * Resolves to "Application/UpdatePatientMeasurementInfoStatusForPatient", so it also lives
	 * under the Application category.
	 */
	public static final String CONTROLLER_MAP_APPLICATION_UPDATE_MEASUREMENT_INFO_STATUS_FOR_PATIENT        = CONTROLLER_MAP_CATEGORY_APPLICATION + "UpdatePatientMeasurementInfoStatusForPatient";

	public static final String CONTROLLER_MAP_APPLICATION_INSERT_EVENT                      = CONTROLLER_MAP_CATEGORY_APPLICATION + "InsertEvent";

	public static final String CONTROLLER_MAP_APPLICATION_SELECT_EVENT                      = CONTROLLER_MAP_CATEGORY_APPLICATION + "SelectEvent";

	public static final String CONTROLLER_MAP_APPLICATION_INSERT_SYMPTOM                      = CONTROLLER_MAP_CATEGORY_APPLICATION + "InsertSymptom";

	public static final String CONTROLLER_MAP_APPLICATION_INSERT_SYMPTOM_RECORD                      = CONTROLLER_MAP_CATEGORY_APPLICATION + "InsertSymptomRecord";
	public static final String CONTROLLER_MAP_APPLICATION_SELECT_SYMPTOM_RECORD                      = CONTROLLER_MAP_CATEGORY_APPLICATION + "SelectSymptomRecord";
	public static final String CONTROLLER_MAP_APPLICATION_INSERT_DEVICE_LOG_DATA =CONTROLLER_MAP_CATEGORY_APPLICATION + "InsertDeviceLogData";

}
