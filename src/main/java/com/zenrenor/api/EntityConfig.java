/*
 * Gathers the numeric and string codes the app passes around (account, user and organization
 * levels, measurement and analysis states, device error codes, rhythm and file types) and turns
 * each code back into a readable label through switch lookups that start from an "Unknown(n)"
 * fallback. Next to the lookups it validates user input with length limits, ASCII ranges, two
 * regex patterns and strict date parsing. It also builds composite strings: shard keys, a 14-digit
 * timestamp and a profile photo file name built on that timestamp. getRenameRhythm expands short
 * rhythm codes, and makeRhythmType maps a rhythm name to a rhythm-type code by searching the
 * rhythm lists in a fixed order. getEncoding and getDecoding form an AES round trip between text
 * and hex under one key built from a constant string. Every member is static and no method writes
 * a field, so the methods can be called in any order.
 */
package com.zenrenor.api;

import app.util.CommonUtils;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.IllegalFormatException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Every label lookup below follows one shape. It first sets its result to "Unknown(n)", with n
 * formatted through CommonUtils.defaultLocale, and only a matching case overwrites it. So any
 * value that is not covered, including a code added later without a new case, still yields a
 * readable string and never null.
 */
public class EntityConfig {
    /**
     * STATUS_* share the values 0 and 1 with several other groups (ACCOUNT_STATUS_*, DEACTIVATE_*,
     * ADMINISTRATOR_*, DEFAULT_*). A raw int does not say which group it belongs to, so the caller
     * must pick the matching get* lookup.
     */
    public static final int STATUS_NONE = 0;
    public static final int STATUS_LOCK = 1;

    public static final int ACCOUNT_STATUS_NORMAL = 0;
    public static final int ACCOUNT_STATUS_LOCK = 1;

    /**
     * ACTIVATE and DEACTIVATE reuse 0 and 1, the same numbers as ACCOUNT_STATUS_NORMAL and
     * ACCOUNT_STATUS_LOCK just above, so the two pairs cannot be told apart from a stored value
     * alone.
     */
    public static final int ACCOUNT_STATUS_ACTIVATE = 0;
    public static final int ACCOUNT_STATUS_DEACTIVATE = 1;

    public static final int DEACTIVATE_NO = 0;
    public static final int DEACTIVATE_YES = 1;

    public static final int ADMINISTRATOR_NO = 0;
    public static final int ADMINISTRATOR_YES = 1;

    // 사용자 메세지 이벤트
    public static final String USER_EVENT_NAME = "BUTTON";
    public static final String USER_EVENT_SUB_STRING = " ";

    // 사용자 ID 최대 길이
    public static final int USER_ACCOUNT_ID_LENGTH_MAX = 32;

    // 즐겨찾기
    public static final int SELECTED_FLAG_NONE = 0;
    /**
     * SELECTED_FLAG_* are plain consecutive codes 0 to 3, not bits; getSelectedFlag names each one
     * and labels anything else Unknown.
     */
    public static final int SELECTED_FLAG_SELECTED = 1;
    public static final int SELECTED_FLAG_REPORT = 2;
    public static final int SELECTED_FLAG_REPORT_COVER = 3;

    // 조직 LEVEL
    public static final int ORGANIZATION_LEVEL_NONE = 0;
    /**
     * Organization levels leave gaps (1, 5, 10). ORG_LEVEL_* further down repeat the same numbers,
     * so getOrganizationLevel labels values from either group.
     */
    public static final int ORGANIZATION_LEVEL_HOSPITAL = 1;
    public static final int ORGANIZATION_LEVEL_MANAGEMENT = 5;
    public static final int ORGANIZATION_LEVEL_ADMIN = 10;

    // 사용자 LEVEL
    public static final int USER_LEVEL_NONE = 0;
    /**
     * User levels are sparse: 6, 9, 11 and 12 have no constant, and getUserLevel returns
     * "Unknown(6)" and so on for them.
     */
    public static final int USER_LEVEL_PATIENT = 1;
    public static final int USER_LEVEL_REVIEWER = 2;
    public static final int USER_LEVEL_FOR_DOWNLOAD = 3;
    public static final int USER_LEVEL_DOCTOR = 4;
    public static final int USER_LEVEL_AGENT = 5;
    public static final int USER_LEVEL_AGENCY_MANAGER = 7;
    public static final int USER_LEVEL_SUPER_MANAGER = 8;
    public static final int USER_LEVEL_MASTER_MANAGER = 10;
    public static final int USER_LEVEL_SUB_ADMIN = 13;
    public static final int USER_LEVEL_ADMIN = 14;

    // 서브 사용자 LEVEL
    public static final int SUB_USER_LEVEL_NONE = 0;
    public static final int SUB_USER_LEVEL_DECHIPER = 1;

    // User Registration Platform
    public static final String USER_PLATFORM_TYPE = "ANDROID_HOSPITAL";
    public static final String EMAIL_PATTERN = "[a-zA-Z0-9._-]+@[\\.a-z0-9-]+\\.[a-z]+$";
    /**
     * The first lookahead demands at least one ASCII letter. The second is an alternation that
     * demands either one of the listed symbols or a digit somewhere. .{6,32} then fixes the length
     * at 6 to 32 characters other than line terminators. Example: "abc123" matches, "abcdef" fails
     * (no symbol or digit) and "ab1" fails (too short). Because the dot accepts spaces,
     * isAvailablePassword rejects blanks separately.
     */
    public static final String PASSWORD_PATTERN = "^(?=.*[a-zA-Z]+)(?=.*[~!@#$%^&*()_+=.-]|.*[0-9]+).{6,32}$";
    /**
     * A 14-character timestamp with no separators. Its four-digit year comes first, so the names
     * that getCurrentDateTimeFileName builds from it sort by time as plain text.
     */
    public static final String DEFAULT_PROFILE_NAME_PATTERN = "yyyyMMddHHmmss";
    /**
     * isAvailableDateTime requires input exactly as long as this pattern text, 19 characters.
     */
    public static final String DEFAULT_DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    /**
     * 10 characters long; isAvailableBirthday compares input length against this text, and
     * getBirthdayFromDateTime cuts exactly this many characters.
     */
    public static final String DEFAULT_BIRTHDAY_PATTERN = "yyyy-MM-dd";

    // Profile Photo Name
    public static final String PROFILE_PHOTO_HEADER = "MEWE_Profile_";
    /**
     * makeProfilePhotoName glues this suffix into its format string after the timestamp.
     */
    public static final String PROFILE_PHOTO_CONTAINER = ".jpg";

    public static final String APPLICATION_PARCELABLE_EXTRA_NAME = "ParcelableExtra";

    // MEWE Application Cradle Product Information
    public static final String CRADLE_MANUFACTURE_NAME = "Seers Technology Co.,Ltd.";
    public static final String CRADLE_PRODUCT_NAME = "mobiCARE-MC200M";

    // Patch Device Name
    public static final String PATCH_DEVICE_NAME = "mobiCARE-MC200M";
    public static final String MEASUREMENT_INFO_DAT = "INFO.DAT";
    public static final int MEASUREMENT_INFO_DURATION_MAX = 504;

    // 측정 시작 상태
    public static final int PATIENT_MEASUREMENT_STATUS_WAITING = 0;
    /**
     * Measurement statuses run 0 to 9, then 11, 15 and 239, with NONE at -1. getMeasurementStatus
     * names exactly these, so 10 comes back as "Unknown(10)".
     */
    public static final int PATIENT_MEASUREMENT_STATUS_RECODING_START = 1;
    public static final int PATIENT_MEASUREMENT_STATUS_RECODING_END = 2;
    public static final int PATIENT_MEASUREMENT_STATUS_UPLOAD_COMPLETE = 3;
    public static final int PATIENT_MEASUREMENT_STATUS_ANALYZING = 4;
    public static final int PATIENT_MEASUREMENT_STATUS_READY = 5;
    public static final int PATIENT_MEASUREMENT_STATUS_REVIEWING = 6;
    public static final int PATIENT_MEASUREMENT_STATUS_CONFIRM = 7;
    public static final int PATIENT_MEASUREMENT_STATUS_COMPLETED = 8;
    public static final int PATIENT_MEASUREMENT_STATUS_SIGNATURE = 9;
    public static final int PATIENT_MEASUREMENT_STATUS_RE_ANALYSIS = 11;

    public static final int PATIENT_MEASUREMENT_STATUS_ERROR = 15;

    public static final int PATIENT_MEASUREMENT_STATUS_FORCE_ANALYSIS = 239;

    public static final int PATIENT_MEASUREMENT_STATUS_NONE = -1;

    // Review Request Status
    public static final int REVIEW_REQUEST_STATUS_NONE = 0;
    public static final int REVIEW_REQUEST_STATUS_REQUEST = 1;
    public static final int REVIEW_REQUEST_STATUS_CHECK = 2;
    public static final int REVIEW_REQUEST_STATUS_COMPLETE = 3;

    // Report Comment Type
    public static final int ANALYSIS_REPORT_COMMENT_TYPE_NONE = 0;
    public static final int ANALYSIS_REPORT_COMMENT_TYPE_REVIEWER = 1;
    public static final int ANALYSIS_REPORT_COMMENT_TYPE_DOCTOR = 2;

    // Data Endian
    public static final int DATA_ENDIAN_BIG_ENDIAN = 0;
    public static final int DATA_ENDIAN_LITTLE_ENDIAN = 1;

    // Session End Flag
    public static final int SESSION_END_FLAG_VALID = 0;
    public static final int SESSION_END_FLAG_END = 1;

    // Amount of ECG Data through the Reference Line
    public static final BigDecimal DEF_ECG_BASE_LINE = new BigDecimal("11.046");

    public static final int ACTIVITY_LEVEL_ENABLE_MIN_TIME_HOUR = 72;

    // Gender
    public static final int ACCOUNT_SEX_NONE = 0;
    public static final int ACCOUNT_SEX_MALE = 1;
    public static final int ACCOUNT_SEX_FEMALE = 2;

    // Administration
    public static final int AGENCY_HEAD_OFFICE_NONE = 0;
    public static final int AGENCY_HEAD_OFFICE = 1;
    public static final int AGENCY_AGENCY = 2;

    // Default YES/NO
    public static final int DEFAULT_NO = 0;
    public static final int DEFAULT_YES = 1;

    // Pacemaker
    public static final int PACEMAKER_NO = 0;
    public static final int PACEMAKER_YES = 1;

    // BLE
    public static final int BLE_DISABLE = 0;
    public static final int BLE_ENABLE = 1;

    // IMU Data Analysis Type
    public static final int IMU_DATA_PARSE_TYPE_BYTE = 0;
    public static final int IMU_DATA_PARSE_TYPE_STRING = 1;

    // 분석 유형
    public static final int ANALYZING_TYPE_ANALYZING = 0;
    public static final int ANALYZING_TYPE_REANALYZING = 1;

    // Login Status
    public static final int LOGIN_INFO_STATUS_SUCCESS = 0;
    public static final int LOGIN_INFO_STATUS_FAIL_ACCOUNT_LOCKED = 1;
    public static final int LOGIN_INFO_STATUS_FAIL_INVALID_PW = 2;
    public static final int LOGIN_INFO_STATUS_FAIL_ORGANIZATION_LOCKED = 3;

    // Log Type
    public static final int LOG_TYPE_ACTION = 1;
    public static final int LOG_TYPE_REST_API = 2;
    public static final int LOG_TYPE_PROCESS = 3;
    public static final int LOG_TYPE_MESSAGE = 4;
    public static final int LOG_TYPE_DEVICE = 10;
    public static final int LOG_TYPE_WARN = 20;
    public static final int LOG_TYPE_ERROR = 30;

    public static final String INTENT_ACTION_APPLICATION_LOG = "android.intent.action.APPLICATION_LOG";
    public static final String INTENT_CURRENT_LEAD_STATUS = "CURRENT_LEAD_STATUS";
    public static final String INTENT_CURRENT_BATTERY = "CURRENT_BATTERY";

    // Progress max value
    public static final int PROGRESS_MAX_VALUE = 100;

    // Report File Type
    public static final int ANALYSIS_REPORT_FILE_TYPE_NONE = 0;
    public static final int ANALYSIS_REPORT_FILE_TYPE_PATIENT = 1;
    public static final int ANALYSIS_REPORT_FILE_TYPE_DOCTOR = 2;

    /*************************  데이터 분석 정보  *********************************************************************************************************************/

    public static final String AES128_ENCRYPT_CODE = "CHANGE_ME_16BYTE";
    public static final String TOKEN_PASS = "TOKEN_PASS_PLACEHOLDER";

    public static final String NOISE_RHYTHM = "NOISE";

    // 객체 수정 플래그
    public static final int MODIFY_FLAG_NONE = 0;
    public static final int MODIFY_FLAG_UPDATE = 1;
    public static final int MODIFY_FLAG_REMOVE = 2;

    // 노이즈 적용방식
    public static final int NOISE_FLAG_NONE = 0;
    /**
     * NOISE_FLAG_* are powers of two (1, 2, 4, 8), so they can be combined in one int. getNoise
     * reports only the highest flag present by comparing thresholds, so a combined 5 (BASE plus
     * REMOVE) is shown as "REMOVE".
     */
    public static final int NOISE_FLAG_BASE = 1;
    public static final int NOISE_FLAG_CUSTOM = 2;
    public static final int NOISE_FLAG_REMOVE = 4;
    public static final int NOISE_FLAG_ALGORITHM = 8;

    // Default SERVER_API_REQUEST_RESULT
    public static final int SERVER_API_REQUEST_RESULT_SUCC = 1;
    public static final int SERVER_API_REQUEST_RESULT_FAIL = 2;
    public static final int SERVER_API_REQUEST_RESULT_ERROR = 3;

    // Report Search Page Num
    public static final int DEFAULT_REPORT_REVIEW_GET_COUNT = 10;


    /*=================== Analysis Algorithm Information ======================================================================*/
    public static final long AVAILABLE_ELAPSED_TIME_FOR_ANALYSIS_COUNT = 21600;      // 분석 알고리즘 실행가능 시간 ( elapsed second / 60 * 60 => 6 hour )

    public static final String[] ABNORMAL_BEAT_CLASS_LIST = {"S", "V", "F"};
    /**
     * isNoise and makeRhythmType search RHYTHM_NOISE first. makeRhythmType then tries the four
     * lists below in the order SVE, VE, AF, VF, and the first list that contains the rhythm
     * decides its type.
     */
    public static final String[] RHYTHM_NOISE = {"NOISE"};
    public static final String[] RHYTHM_SVE_LIST = {"SI", "SC", "SR", "SB"};
    public static final String[] RHYTHM_VE_LIST = {"VI", "VC", "VR", "VB"};
    /**
     * "SVT" is listed here as well as in ARRHYTHMIA_SVT, so makeRhythmType classes it as
     * RHYTHM_AF_AFL (3).
     */
    public static final String[] RHYTHM_AF_LIST = {"AFIB", "SVT", "AFL"};
    public static final String[] RHYTHM_VF_LIST = {"VFIB", "VT", "VFL"};

    // Arrhythmia Classify
    public static final String[] ARRHYTHMIA_SVT = {"SVT"};
    public static final String[] ARRHYTHMIA_AFIB_AFL = {"AFIB", "AFL"};
    public static final String[] ARRHYTHMIA_VT = {"VT"};
    public static final String[] ARRHYTHMIA_VFIB_AFL = {"VFIB", "VFL"};
    public static final String[] ARRHYTHMIA_PAUSE = {"PAUSE"};
    public static final String[] ARRHYTHMIA_SBR = {"SBR"};
    public static final String[] ARRHYTHMIA_AVB = {"AVB II", "AVB II", "AVB III"};

    /**
     * The ARRHYTHMIA_* arrays above joined in the same order. A label added to one of those arrays
     * has to be added here as well to appear in this list.
     */
    public static final String[] ARRHYTHMIA_ABNORMAL_LIST = {
            "SVT", "AFIB", "AFL", "VT", "VFIB", "VFL", "PAUSE", "SBR", "AVB II", "AVB II", "AVB III"
    };

    public static final int ACTIVITY_LEVEL_NONE = 0;                // 측정 없음 => 0
    public static final int ACTIVITY_LEVEL_INACTIVITY = 1;          // 비활동 => 1
    public static final int ACTIVITY_LEVEL_BREATH = 2;              // 호흡 => 2
    public static final int ACTIVITY_LEVEL_LIGHT_MOTION = 3;        // 소량 이동 => 3
    public static final int ACTIVITY_LEVEL_SLOW_WALKING = 4;        // 걷기 => 4
    public static final int ACTIVITY_LEVEL_WEAK_IMPACT = 5;         // 약한 충격 => 5
    public static final int ACTIVITY_LEVEL_NORMAL_WALKING = 6;      // 일반 보행 => 6
    public static final int ACTIVITY_LEVEL_FAST_WALKING = 7;        // 빠른 보행 => 7
    public static final int ACTIVITY_LEVEL_NORMAL_RUNNING = 8;      // 일반 달리기 => 8
    public static final int ACTIVITY_LEVEL_FAST_RUNNING = 9;        // 빠른 달리기 => 9
    public static final int ACTIVITY_LEVEL_STRONG_IMPACT = 10;      // 강한 충격 => 10


    // Analysis Output File Type
    public static final int ANALYSIS_OUTPUT_FILE_TYPE_NONE = 0;
    /**
     * File-type codes 0 to 12 are consecutive, followed by 16, 18, 19, 20 and 160.
     * getAnalysisOutputFileType names all eighteen and returns "Unknown(n)" for the gaps, such as
     * 13 or 17.
     */
    public static final int ANALYSIS_OUTPUT_FILE_TYPE_ECG = 1;
    public static final int ANALYSIS_OUTPUT_FILE_TYPE_IMU = 2;
    public static final int ANALYSIS_OUTPUT_FILE_TYPE_TEMPERATURE = 3;
    public static final int ANALYSIS_OUTPUT_FILE_TYPE_SPO2 = 4;
    public static final int ANALYSIS_OUTPUT_FILE_TYPE_HR = 5;
    public static final int ANALYSIS_OUTPUT_FILE_TYPE_RR = 6;
    public static final int ANALYSIS_OUTPUT_FILE_TYPE_BEAT_CLASS = 7;
    public static final int ANALYSIS_OUTPUT_FILE_TYPE_GENERAL = 8;
    public static final int ANALYSIS_OUTPUT_FILE_TYPE_SUMMARY = 9;
    public static final int ANALYSIS_OUTPUT_FILE_TYPE_RHYTHM = 10;
    public static final int ANALYSIS_OUTPUT_FILE_TYPE_NOISE = 11;
    public static final int ANALYSIS_OUTPUT_FILE_TYPE_HISTOGRAM = 12;
    public static final int ANALYSIS_OUTPUT_FILE_TYPE_RR_HB_CLASS = 16;
    public static final int ANALYSIS_OUTPUT_FILE_TYPE_ACTIVITY_LEVEL_REDUCE = 18;
    public static final int ANALYSIS_OUTPUT_FILE_TYPE_RR_HB_CLASS_REDUCE = 19;
    public static final int ANALYSIS_OUTPUT_FILE_TYPE_BASE_LINE = 20;
    public static final int ANALYSIS_OUTPUT_FILE_TYPE_REANALYZING_INPUT = 160;

    // RR.DAT RR_HB_CLASS_UPDATE Status
    public static final int ANALYSIS_RR_HB_CLASS_UPDATE_STATUS_NONE = 0;
    public static final int ANALYSIS_RR_HB_CLASS_UPDATE_STATUS_UPDATE = 1;
    public static final int ANALYSIS_RR_HB_CLASS_UPDATE_STATUS_UPDATE_COMPLETE = 2;

    // 리듬구분
    public static final int RHYTHM_NONE = EntityConfig.RHYTHM_TYPE_NONE;
    /**
     * These aliases, like RHYTHM_NONE above, are qualified with the class name because the
     * RHYTHM_TYPE_* constants are declared further down. As compile-time constants they take the
     * same values: 0, 1, 2, 3, 4 and 10.
     */
    public static final int RHYTHM_SVES = EntityConfig.RHYTHM_TYPE_SVES;
    public static final int RHYTHM_VES = EntityConfig.RHYTHM_TYPE_VES;
    public static final int RHYTHM_AF_AFL = EntityConfig.RHYTHM_TYPE_AF_AFL;
    public static final int RHYTHM_VF_VFL = EntityConfig.RHYTHM_TYPE_VF_VFL;

    public static final int RHYTHM_ADD_STRIP = EntityConfig.RHYTHM_TYPE_ADD_STRIP;

    // 리듬 분석 정보 구조체
    public static final int RHYTHM_TYPE_NONE = 0;
    /**
     * Rhythm types are not contiguous: 0 to 4 for the beat and rhythm groups, then ADD_STRIP 10,
     * NOISE 11 and BASE_NOISE 16. makeRhythmType produces 1, 2, 3, 4, 10 or 11, while 0 and 16 are
     * only named by getRhythmType.
     */
    public static final int RHYTHM_TYPE_SVES = 1;
    public static final int RHYTHM_TYPE_VES = 2;
    public static final int RHYTHM_TYPE_AF_AFL = 3;
    public static final int RHYTHM_TYPE_VF_VFL = 4;
    public static final int RHYTHM_TYPE_NOISE = 11;
    public static final int RHYTHM_TYPE_ADD_STRIP = 10;
    public static final int RHYTHM_TYPE_BASE_NOISE = 16;

    // 부정맥 분류 정보 구조체
    public static final int ARRHYTHMIA_CLASS_NONE = 0;
    /**
     * Arrhythmia classes are sequential codes 1 to 12 written in hex, not bit flags. For example,
     * 3 (VE_RUN) does not mean VE_ISOLATED combined with VE_COUPLET, so the values cannot be ORed
     * together.
     */
    public static final int ARRHYTHMIA_CLASS_VE_ISOLATED = 0x00000001;
    public static final int ARRHYTHMIA_CLASS_VE_COUPLET = 0x00000002;
    public static final int ARRHYTHMIA_CLASS_VE_RUN = 0x00000003;
    public static final int ARRHYTHMIA_CLASS_VE_BIGEMINY = 0x00000004;
    public static final int ARRHYTHMIA_CLASS_SVE_ISOLATED = 0x00000005;
    public static final int ARRHYTHMIA_CLASS_SVE_COUPLET = 0x00000006;
    public static final int ARRHYTHMIA_CLASS_SVE_RUN = 0x00000007;
    public static final int ARRHYTHMIA_CLASS_SVE_BIGEMINY = 0x00000008;
    public static final int ARRHYTHMIA_CLASS_VF = 0x00000009;
    public static final int ARRHYTHMIA_CLASS_AF = 0x0000000A;
    public static final int ARRHYTHMIA_CLASS_TACHYCARDIA = 0x0000000B;
    public static final int ARRHYTHMIA_CLASS_BRADYCARDIA = 0x0000000C;

    /**************************************************************************************************/

    // 분석 진행 단계
    public static final int ANALYSIS_PROCESS_STATUS_NONE = 0x00;
    public static final int ANALYSIS_PROCESS_STATUS_START = 0x01;                            // 분석 시작
    public static final int ANALYSIS_PROCESS_STATUS_END = 0x02;
    public static final int ANALYSIS_PROCESS_STATUS_FINISH_START = 0x03;                    // 측정종료 정보 조합 시작
    public static final int ANALYSIS_PROCESS_STATUS_FINISH_END = 0x04;
    public static final int ANALYSIS_PROCESS_STATUS_COMPLETE = 0x05;
    /**
     * ERROR is 0xFE (254), far from the consecutive steps 0 to 5, so any status from 6 to 253
     * comes out of getAnalysisStatus as "Unknown(n)".
     */
    public static final int ANALYSIS_PROCESS_STATUS_ERROR = 0xFE;

    // Request Board Status
    public static final int REQUEST_BOARD_STATUS_NONE = 0x00;
    public static final int REQUEST_BOARD_STATUS_STANDBY = 0x01;
    public static final int REQUEST_BOARD_STATUS_PROCESSING = 0x02;
    public static final int REQUEST_BOARD_STATUS_COMPLETE = 0x03;

    // 측정종료 완료 설정 상태값
    public static final int ANALYSIS_DATA_UPDATE_STATUS_NONE = 0x00;
    public static final int ANALYSIS_DATA_UPDATE_STATUS_UPDATE = 0x01;
    public static final int ANALYSIS_DATA_UPDATE_STATUS_RE_ANALYSIS_REQUEST = 0x02;
    public static final int ANALYSIS_DATA_UPDATE_STATUS_RE_ANALYSIS_START = 0x03;
    public static final int ANALYSIS_DATA_UPDATE_STATUS_RE_ANALYSIS_END = 0x04;
    public static final int ANALYSIS_DATA_UPDATE_STATUS_RE_ANALYSIS_COMPLETE = 0x05;
    /**
     * 0x0F is 15. getAnalysisDataUpdateStatus drops the RE_ANALYSIS_ prefix when it labels these
     * codes.
     */
    public static final int ANALYSIS_DATA_UPDATE_STATUS_RE_ANALYSIS_ERROR = 0x0F;


    // MC200M Connect Button
    public static final int MC200M_CONNECT_BTN_ENABLE = 0x01;
    public static final int MC200M_CONNECT_BTN_DISABLE = 0x02;


    // Default Measurement Serial Number
    public static final int SERIAL_NUMBER_LENGTH = 7;

    // Recording Device Control
    public static final int RECORDING_CONTROL_START = 1;
    public static final int RECORDING_CONTROL_STOP = 2;
    public static final int RECORDING_CONTROL_SENSOR_OP = 3;
    public static final int RECORDING_CONTROL_RECORDING = 4;

    // Device Status Error Code
    public static final int DEVICE_STATUS_ERR_CODE_INIT = -1;                    // 초기상태 장치와 데이터 수신이 되지 않은 상태
    public static final int DEVICE_STATUS_ERR_CODE_OK = 0;                            // 정상 동작
    public static final int DEVICE_STATUS_ERR_CODE_INVALID_ADDRESS = 1;                // 잘못된 명령버퍼 주소
    public static final int DEVICE_STATUS_ERR_CODE_INVALID_VALUE = 2;                // 잘못된 명령값
    public static final int DEVICE_STATUS_ERR_CODE_INVALID_OPERATION = 3;            // 잘못된 명령 동작
    public static final int DEVICE_STATUS_ERR_CODE_INVALID_SOURCE_ID = 4;            // 잘못된 명령 소스  ID
    public static final int DEVICE_STATUS_ERR_CODE_INVALID_MEASUREMENT_CODE = 5;    // 잘못된 측정 코드
    public static final int DEVICE_STATUS_ERR_CODE_NO_STORAGE = 6;                    // 스토리지가 없음
    public static final int DEVICE_STATUS_ERR_CODE_INVALID_FILESYSTEM = 7;            // 잘못된 파일시스템
    public static final int DEVICE_STATUS_ERR_CODE_NO_RECORDING = 8;                    // 현재 레코딩 없음
    public static final int DEVICE_STATUS_ERR_CODE_INVALID_START_TIME = 9;            // 잘못된 시작 시간
    public static final int DEVICE_STATUS_ERR_CODE_RECORDING_IN_PROGRESS = 10;        // 레코딩이 진행 중
    public static final int DEVICE_STATUS_ERR_CODE_ENCYRPTION_FAILED = 11;            // 암호화 요청 실패
    public static final int DEVICE_STATUS_ERR_CODE_MEASUREMENT_DATA_EXIST = 12;      // 저장된 데이터 존재 유무
    public static final int DEVICE_STATUS_ERR_CODE_NO_FREE_SPACE = 13;                // 여유 공간 없음
    public static final int DEVICE_STATUS_ERR_CODE_LEAD_OFF = 14;                    // 전극이 측정 대상에서 탈착된 상태
    public static final int DEVICE_STATUS_ERR_CODE_RESERVED = 0xFE;                // 미사용
    public static final int DEVICE_STATUS_ERR_CODE_UNKNOWN_ERROR = 0xFF;            // 알 수 없는 오류


    /**
     * These extra codes sit just below RESERVED (0xFE) and UNKNOWN_ERROR (0xFF): 253, 252, 251,
     * 250 and 234. Only INIT (-1) lies outside 0 to 255.
     */
    public static final int DEVICE_STATUS_ERR_CODE_MEASUREMENT_INFO_NULL = 0xFD;
    public static final int DEVICE_STATUS_ERR_CODE_ACCEPT = 0xFC;                                    // 패치에 의해서 명령이 승인된 상태
    public static final int DEVICE_STATUS_ERR_CODE_NETWORK = 0xFB;
    public static final int DEVICE_STATUS_ERR_CODE_BATTERY_NOT_AVAILABLE = 0xFA;
    public static final int DEVICE_STATUS_ERR_CODE_TIMEOUT = 0xEA;

    /**
     * DEVICE_STATUS_NONE (0) opens the status-info group below, whose values 1 to 4
     * getDeviceStatusInfo names.
     */
    public static final int DEVICE_STATUS_NONE = 0;

    // Device Status Type
    public static final int DEVICE_STATUS_TYPE_NONE = 0;                                // None
    public static final int DEVICE_STATUS_TYPE_DEVICE_STATUS = 1;                      // Device Status
    public static final int DEVICE_STATUS_TYPE_DEVICE_BATTERY = 2;                    // Device Battery

    // Device Status Info

    public static final int DEVICE_STATUS_BLE_CONNECTED = 1;                            // BLE Connected
    public static final int DEVICE_STATUS_LEAD_ON = 2;                                    // LeadOn
    public static final int DEVICE_STATUS_LEAD_OFF = 3;                                    // LeadOff
    public static final int DEVICE_STATUS_BLE_DISCONNECTED = 4;                        // BLE Disconnected

    // Device Status String
    public static final String DEVICE_STATUS_WAREHOUSING = "WAREHOUSING";
    public static final String DEVICE_STATUS_RELEASE = "RELEASE";
    public static final String DEVICE_STATUS_REPAIR_WAREHOUSING = "REPAIR_WAREHOUSING";
    public static final String DEVICE_STATUS_REPAIR_RELEASE = "REPAIR_RELEASE";
    public static final String DEVICE_STATUS_REPAIR_BEFORE_WAREHOUSING = "REPAIR_BEFORE_WAREHOUSING";
    public static final String DEVICE_STATUS_RETURN_REQUEST = "RETURN_REQUEST";
    public static final String DEVICE_STATUS_RETURN_WITHDRAW = "RETURN_WITHDRAW";
    public static final String DEVICE_STATUS_RETURN_CONFIRM = "RETURN_CONFIRM";
    public static final String DEVICE_STATUS_RETURN_DISPOSAL = "RETURN_DISPOSAL";
    public static final String DEVICE_STATUS_RETURN_REPAIR = "RETURN_REPAIR";
    public static final String DEVICE_STATUS_RETURN_CHANGE = "RETURN_CHANGE";

    // Device Use Able String
    public static final String DEVICE_USABLE_UNUSED = "UNUSED";
    public static final String DEVICE_USABLE_USED = "USED";
    public static final String DEVICE_USABLE_UNUSABLE = "UNUSABLE";
    public static final String DEVICE_USABLE_DISPOSAL = "DISPOSAL";

    // User Device Kind
    public static final int USER_DEVICE_KIND_NONE = 0;
    public static final int USER_DEVICE_KIND_IOS = 1;
    public static final int USER_DEVICE_KIND_ANDROID = 2;
    public static final int USER_DEVICE_KIND_WEB_CHROME = 3;
    public static final int USER_DEVICE_KIND_WEB_IE = 4;

    // User Strip Type
    public static final int USER_STRIP_TYPE_NONE = 0;
    public static final int USER_STRIP_TYPE_FULL = 1;
    public static final int USER_STRIP_TYPE_10SEC = 2;

    // Statistics Date Type
    public static final String STATISTICS_DATE_TYPE_YEAR = "YEAR";
    public static final String STATISTICS_DATE_TYPE_MONTH = "MONTH";
    public static final String STATISTICS_DATE_TYPE_DAY = "DAY";

    // PC Cradle Information
    public static final int MC200M_PRODUCT_ID = 21005;
    public static final int MC200M_VENDOR_ID = 6421;

    // 장치 유형
    public static final String DEVICE_MODEL_MC200M = "MC200M";
    public static final String DEVICE_MODEL_MC100 = "MC100";
    public static final String DEVICE_REFURBISHED_NORMAL = "NORMAL";
    public static final String DEVICE_REFURBISHED_REFUR = "REFUR";
    public static final String DEVICE_SERVICE_TYPE_NORMAL = "NORMAL";
    public static final String DEVICE_SERVICE_TYPE_PREMIUM = "PREMIUM";
    public static final String DEVICE_SERVICE_TYPE_DEVELOPMENT = "DEVELOPMENT";
    public static final String DEVICE_SERVICE_TYPE_SAMPLE = "SAMPLE";
    public static final String DEVICE_SERVICE_TYPE_REPLACEMENT = "REPLACEMENT";

    // Organization
    public static final int ORG_LEVEL_NONE = 0;
    /**
     * These levels use the same numbers as ORGANIZATION_LEVEL_* above. ORG_HEAD_OFFICE and
     * ORG_BRANCH use 0 and 1, whereas getHeadOffice works on the AGENCY_* numbering (0 NONE, 1
     * HEAD, 2 AGENCY).
     */
    public static final int ORG_LEVEL_HOSPITAL = 1;                 // 일반 병원
    public static final int ORG_LEVEL_MANAGEMENT = 5;               // 관리자 단계
    public static final int ORG_LEVEL_ADMIN = 10;                   // Administrator
    public static final int ORG_HEAD_OFFICE = 0;                    // 본사
    public static final int ORG_BRANCH = 1;                         // 지사
    public static final int ORG_SCALE_NONE = 0;
    public static final int ORG_SCALE_1 = 1;                        // 대형
    public static final int ORG_SCALE_2 = 2;                        // 중형
    public static final int ORG_SCALE_3 = 3;                        // 소형
    public static final String ORG_SEERS = "SEERS";
    public static final String ORG_DAEWOONG = "DAEWOONG";

    // 노티 중요도
    public static final int NOTICE_LEVEL_NONE = 0;
    public static final int NOTICE_LEVEL_NORMAL = 1;
    public static final int NOTICE_LEVEL_URGENT = 2;

    /*******************************************************************************************/

    public static final String getLoginStatus(int loginStatus) {

        // The label is built before the switch, so the switch needs no default branch. The number
        // is printed with CommonUtils.defaultLocale rather than the JVM default. Example: 2 gives
        // "FAIL_INVALID_PW", 7 gives "Unknown(7)".
        String status = "Unknown(" + String.format(CommonUtils.defaultLocale, "%d", loginStatus) + ")";

        // Case labels must be distinct compile-time constants. Giving a new constant a value
        // already used in one of these switches is a compile error there.
        switch (loginStatus) {
            case LOGIN_INFO_STATUS_SUCCESS:
                status = "SUCCESS";
                break;
            case LOGIN_INFO_STATUS_FAIL_ACCOUNT_LOCKED:
                status = "FAIL_ACCOUNT_LOCKED";
                break;
            case LOGIN_INFO_STATUS_FAIL_INVALID_PW:
                status = "FAIL_INVALID_PW";
                break;
            case LOGIN_INFO_STATUS_FAIL_ORGANIZATION_LOCKED:
                status = "FAIL_ORGANIZATION_LOCKED";
                break;
        }

        return status;
    }

    public static final String getGender(int gender) {

        // 0 is a real case here and yields "NONE", not the Unknown fallback; 3 yields
        // "Unknown(3)".
        String sex = "Unknown(" + String.format(CommonUtils.defaultLocale, "%d", gender) + ")";

        switch (gender) {
            case ACCOUNT_SEX_NONE:
                sex = "NONE";
                break;
            case ACCOUNT_SEX_MALE:
                sex = "MALE";
                break;
            case ACCOUNT_SEX_FEMALE:
                sex = "FEMALE";
                break;
        }

        return sex;
    }

    public static final String getReportFileType(int fileType) {

        // Names the ANALYSIS_REPORT_FILE_TYPE_* codes; 3 or more, or any negative, gives
        // "Unknown(n)".
        String reportFileType = "Unknown(" + String.format(CommonUtils.defaultLocale, "%d", fileType) + ")";

        switch (fileType) {
            case ANALYSIS_REPORT_FILE_TYPE_NONE:
                reportFileType = "NONE";
                break;
            case ANALYSIS_REPORT_FILE_TYPE_PATIENT:
                reportFileType = "PATIENT";
                break;
            case ANALYSIS_REPORT_FILE_TYPE_DOCTOR:
                reportFileType = "DOCTOR";
                break;
        }

        return reportFileType;
    }

    public static final String getAdministrator(int administrator) {

        // 0 and 1 map to "NO" and "YES". The same numbers taken from DEACTIVATE_* or DEFAULT_*
        // would produce the same words.
        String administratorValue = "Unknown(" + String.format(CommonUtils.defaultLocale, "%d", administrator) + ")";

        switch (administrator) {
            case ADMINISTRATOR_NO:
                administratorValue = "NO";
                break;

            case ADMINISTRATOR_YES:
                administratorValue = "YES";
                break;
        }

        return administratorValue;
    }

    public static final String getDeactivate(int deactivate) {

        String deactivateValue = "Unknown(" + String.format(CommonUtils.defaultLocale, "%d", deactivate) + ")";

        switch (deactivate) {
            case DEACTIVATE_NO:
                deactivateValue = "NO";
                break;

            case DEACTIVATE_YES:
                deactivateValue = "YES";
                break;
        }

        return deactivateValue;
    }

    public static final String getOrganizationLevel(int organizationLevel) {

        // Also labels ORG_LEVEL_* values correctly, because they share 0, 1, 5 and 10.
        String level = "Unknown(" + String.format(CommonUtils.defaultLocale, "%d", organizationLevel) + ")";

        switch (organizationLevel) {
            case ORGANIZATION_LEVEL_NONE:
                level = "NONE";
                break;
            case ORGANIZATION_LEVEL_HOSPITAL:
                level = "HOSPITAL";
                break;
            case ORGANIZATION_LEVEL_MANAGEMENT:
                level = "MANAGEMENT";
                break;
            case ORGANIZATION_LEVEL_ADMIN:
                level = "ADMIN";
                break;
        }

        return level;
    }

    public static final String getUserLevel(int userLevel) {

        String level = "Unknown(" + String.format(CommonUtils.defaultLocale, "%d", userLevel) + ")";

        switch (userLevel) {
            case USER_LEVEL_NONE:
                level = "NONE";
                break;
            case USER_LEVEL_PATIENT:
                level = "PATIENT";
                break;
            case USER_LEVEL_REVIEWER:
                level = "REVIEWER";
                break;
            case USER_LEVEL_FOR_DOWNLOAD:
                level = "FOR_DOWNLOAD";
                break;
            case USER_LEVEL_DOCTOR:
                level = "DOCTOR";
                break;
            case USER_LEVEL_AGENT:
                level = "AGENT";
                break;
            // AGENCY_MANAGER (7) is labelled "MANAGER", not with its constant's full name.
            case USER_LEVEL_AGENCY_MANAGER:
                level = "MANAGER";
                break;
            case USER_LEVEL_SUPER_MANAGER:
                level = "SUPER_MANAGER";
                break;
            case USER_LEVEL_MASTER_MANAGER:
                level = "MASTER_MANAGER";
                break;
            case USER_LEVEL_SUB_ADMIN:
                level = "SUB_ADMIN";
                break;
            case USER_LEVEL_ADMIN:
                level = "ADMIN";
                break;
        }

        return level;
    }

    public static final String getHeadOffice(int headOffice) {

        // Uses the AGENCY_* numbering, under which 1 means "HEAD" and 0 means "NONE".
        String headOfficeValue = "Unknown(" + String.format(CommonUtils.defaultLocale, "%d", headOffice) + ")";

        switch (headOffice) {
            case AGENCY_HEAD_OFFICE_NONE:
                headOfficeValue = "NONE";
                break;
            case AGENCY_HEAD_OFFICE:
                headOfficeValue = "HEAD";
                break;
            case AGENCY_AGENCY:
                headOfficeValue = "AGENCY";
                break;
        }

        return headOfficeValue;
    }

    public static final String getDefaultYes(int defaultYes) {

        String yes = "Unknown(" + String.format(CommonUtils.defaultLocale, "%d", defaultYes) + ")";

        switch (defaultYes) {
            case DEFAULT_NO:
                yes = "NO";
                break;

            case DEFAULT_YES:
                yes = "YES";
                break;
        }

        return yes;
    }

    public static final String getRrHbClassUpdate(int rrHbClass) {

        String rr = "Unknown(" + String.format(CommonUtils.defaultLocale, "%d", rrHbClass) + ")";

        switch (rrHbClass) {
            case ANALYSIS_RR_HB_CLASS_UPDATE_STATUS_NONE:
                rr = "NONE";
                break;
            case ANALYSIS_RR_HB_CLASS_UPDATE_STATUS_UPDATE:
                rr = "UPDATE";
                break;
            case ANALYSIS_RR_HB_CLASS_UPDATE_STATUS_UPDATE_COMPLETE:
                rr = "UPDATE_COMPLETE";
                break;
        }

        return rr;
    }

    public static final String getStatus(int status) {

        // Also gives the expected words for ACCOUNT_STATUS_NORMAL and ACCOUNT_STATUS_LOCK, which
        // share 0 and 1 but read here as "NONE" and "LOCK".
        String value = "Unknown(" + String.format(CommonUtils.defaultLocale, "%d", status) + ")";

        switch (status) {
            case STATUS_NONE:
                value = "NONE";
                break;
            case STATUS_LOCK:
                value = "LOCK";
                break;
        }

        return value;
    }

    public static final String getSessionEndFlag(int sessionEnd) {

        String value = "Unknown(" + String.format(CommonUtils.defaultLocale, "%d", sessionEnd) + ")";

        switch (sessionEnd) {
            case SESSION_END_FLAG_VALID:
                value = "VALID";
                break;
            case SESSION_END_FLAG_END:
                value = "END";
                break;
        }

        return value;
    }

    public static final String getActivityLevel(int activityLevel) {

        // Activity levels 0 to 10 are all covered; 11 or a negative reading yields "Unknown(n)".
        String level = "Unknown(" + String.format(CommonUtils.defaultLocale, "%d", activityLevel) + ")";

        switch (activityLevel) {
            case ACTIVITY_LEVEL_NONE:
                level = "NONE";
                break;
            case ACTIVITY_LEVEL_INACTIVITY:
                level = "INACTIVITY";
                break;
            case ACTIVITY_LEVEL_BREATH:
                level = "BREATH";
                break;
            case ACTIVITY_LEVEL_LIGHT_MOTION:
                level = "LIGHT_MOTION";
                break;
            case ACTIVITY_LEVEL_SLOW_WALKING:
                level = "SLOW_WALKING";
                break;
            case ACTIVITY_LEVEL_WEAK_IMPACT:
                level = "WEAK_IMPACT";
                break;
            case ACTIVITY_LEVEL_NORMAL_WALKING:
                level = "NORMAL_WALKING";
                break;
            case ACTIVITY_LEVEL_FAST_WALKING:
                level = "FAST_WALKING";
                break;
            case ACTIVITY_LEVEL_NORMAL_RUNNING:
                level = "NORMAL_RUNNING";
                break;
            case ACTIVITY_LEVEL_FAST_RUNNING:
                level = "FAST_RUNNING";
                break;
            case ACTIVITY_LEVEL_STRONG_IMPACT:
                level = "STRONG_IMPACT";
                break;
        }

        return level;
    }

    public static final String getArrhythmiaClassify(int arrhythmiaClassify) {

        // 0x0A and 0x0B appear as "AF" and "TACHYCARDIA"; 13 and upward give "Unknown(13)" and so
        // on.
        String classify = "Unknown(" + String.format(CommonUtils.defaultLocale, "%d", arrhythmiaClassify) + ")";

        switch (arrhythmiaClassify) {
            case ARRHYTHMIA_CLASS_NONE:
                classify = "NONE";
                break;
            case ARRHYTHMIA_CLASS_VE_ISOLATED:
                classify = "VE_ISOLATED";
                break;
            case ARRHYTHMIA_CLASS_VE_COUPLET:
                classify = "VE_COUPLET";
                break;
            case ARRHYTHMIA_CLASS_VE_RUN:
                classify = "VE_RUN";
                break;
            case ARRHYTHMIA_CLASS_VE_BIGEMINY:
                classify = "VE_BIGEMINY";
                break;
            case ARRHYTHMIA_CLASS_SVE_ISOLATED:
                classify = "SVE_ISOLATED";
                break;
            case ARRHYTHMIA_CLASS_SVE_COUPLET:
                classify = "SVE_COUPLET";
                break;
            case ARRHYTHMIA_CLASS_SVE_RUN:
                classify = "SVE_RUN";
                break;
            case ARRHYTHMIA_CLASS_SVE_BIGEMINY:
                classify = "SVE_BIGEMINY";
                break;
            case ARRHYTHMIA_CLASS_VF:
                classify = "VF";
                break;
            case ARRHYTHMIA_CLASS_AF:
                classify = "AF";
                break;
            case ARRHYTHMIA_CLASS_TACHYCARDIA:
                classify = "TACHYCARDIA";
                break;
            case ARRHYTHMIA_CLASS_BRADYCARDIA:
                classify = "BRADYCARDIA";
                break;
        }

        return classify;
    }

    public static final String getDeviceStatusInfo(int statusInfo) {

        // 0 is DEVICE_STATUS_NONE, and 1 to 4 are the BLE and lead states declared together above.
        // The ERR_CODE values are a different group, so passing one here, for example 14 for
        // lead-off, returns "Unknown(14)".
        String status = "Unknown(" + String.format(CommonUtils.defaultLocale, "%d", statusInfo) + ")";

        switch (statusInfo) {
            case DEVICE_STATUS_NONE:
                status = "NONE";
                break;

            case DEVICE_STATUS_BLE_CONNECTED:
                status = "BLE_CONNECTED";
                break;

            case DEVICE_STATUS_LEAD_ON:
                status = "LEAD_ON";
                break;

            case DEVICE_STATUS_LEAD_OFF:
                status = "LEAD_OFF";
                break;

            case DEVICE_STATUS_BLE_DISCONNECTED:
                status = "BLE_DISCONNECTED";
                break;

        }

        return status;
    }

    public static final String getDeviceStatusType(int statusType) {

        String status = "Unknown(" + String.format(CommonUtils.defaultLocale, "%d", statusType) + ")";

        // Type codes 0 to 2 form their own group, separate from getDeviceStatusInfo's values even
        // though both start at 0.
        switch (statusType) {
            case DEVICE_STATUS_TYPE_NONE:
                status = "NONE";
                break;

            case DEVICE_STATUS_TYPE_DEVICE_STATUS:
                status = "DEVICE_STATUS";
                break;

            case DEVICE_STATUS_TYPE_DEVICE_BATTERY:
                status = "DEVICE_BATTERY";
                break;
        }

        return status;
    }

    public static final String getDeviceKind(int deviceKind) {

        // Labels are mixed case ("IOS", "Android", "Chrome", "IE"), unlike the all-caps labels
        // elsewhere. Text compared against them must match exactly.
        String kind = "Unknown(" + String.format(CommonUtils.defaultLocale, "%d", deviceKind) + ")";

        switch (deviceKind) {
            case USER_DEVICE_KIND_NONE:
                kind = "NONE";
                break;
            case USER_DEVICE_KIND_IOS:
                kind = "IOS";
                break;
            case USER_DEVICE_KIND_ANDROID:
                kind = "Android";
                break;
            case USER_DEVICE_KIND_WEB_CHROME:
                kind = "Chrome";
                break;
            case USER_DEVICE_KIND_WEB_IE:
                kind = "IE";
                break;
        }

        return kind;
    }

    public static final String getIMUDataParseType(int parseType) {

        String type = "Unknown(" + String.format(CommonUtils.defaultLocale, "%d", parseType) + ")";

        switch (parseType) {
            case IMU_DATA_PARSE_TYPE_BYTE:
                type = "BYTE";
                break;
            case IMU_DATA_PARSE_TYPE_STRING:
                type = "STRING";
                break;
        }

        return type;
    }

    public static final String getEndian(int endian) {

        String endianValue = "Unknown(" + String.format(CommonUtils.defaultLocale, "%d", endian) + ")";

        switch (endian) {
            case DATA_ENDIAN_BIG_ENDIAN:
                endianValue = "BIG_ENDIAN";
                break;
            case DATA_ENDIAN_LITTLE_ENDIAN:
                endianValue = "LITTLE_ENDIAN";
                break;
        }

        return endianValue;
    }

    public static final String getAnalysisStatus(int analysisStatus) {

        // 0xFE (254) yields "ERROR"; anything from 6 to 253 is "Unknown(n)".
        String status = "Unknown(" + String.format(CommonUtils.defaultLocale, "%d", analysisStatus) + ")";

        switch (analysisStatus) {

            case ANALYSIS_PROCESS_STATUS_NONE:
                status = "NONE";
                break;
            case ANALYSIS_PROCESS_STATUS_START:
                status = "START";
                break;
            case ANALYSIS_PROCESS_STATUS_END:
                status = "END";
                break;
            case ANALYSIS_PROCESS_STATUS_FINISH_START:
                status = "FINISH_START";
                break;
            case ANALYSIS_PROCESS_STATUS_FINISH_END:
                status = "FINISH_END";
                break;
            case ANALYSIS_PROCESS_STATUS_COMPLETE:
                status = "COMPLETE";
                break;
            case ANALYSIS_PROCESS_STATUS_ERROR:
                status = "ERROR";
                break;
        }

        return status;
    }

    public static final String getRequestBoardStatus(int requestBoard) {

        String request = "Unknown(" + String.format(CommonUtils.defaultLocale, "%d", requestBoard) + ")";

        switch (requestBoard) {
            case REQUEST_BOARD_STATUS_NONE:
                request = "NONE";
                break;
            case REQUEST_BOARD_STATUS_STANDBY:
                request = "STANDBY";
                break;
            case REQUEST_BOARD_STATUS_PROCESSING:
                request = "PROCESSING";
                break;
            case REQUEST_BOARD_STATUS_COMPLETE:
                request = "COMPLETE";
                break;

        }

        return request;
    }

    public static final String getAnalysisDataUpdateStatus(int analysisDataUpdate) {

        // Labels drop the RE_ANALYSIS_ prefix, so "START", "END", "COMPLETE" and "ERROR" read the
        // same as the words getAnalysisStatus returns. Keep track of which lookup produced a label
        // when that difference matters.
        String status = "Unknown(" + String.format(CommonUtils.defaultLocale, "%d", analysisDataUpdate) + ")";

        switch (analysisDataUpdate) {
            case ANALYSIS_DATA_UPDATE_STATUS_NONE:
                status = "NONE";
                break;
            case ANALYSIS_DATA_UPDATE_STATUS_UPDATE:
                status = "UPDATE";
                break;
            case ANALYSIS_DATA_UPDATE_STATUS_RE_ANALYSIS_REQUEST:
                status = "REQUEST";
                break;
            case ANALYSIS_DATA_UPDATE_STATUS_RE_ANALYSIS_START:
                status = "START";
                break;
            case ANALYSIS_DATA_UPDATE_STATUS_RE_ANALYSIS_END:
                status = "END";
                break;
            case ANALYSIS_DATA_UPDATE_STATUS_RE_ANALYSIS_COMPLETE:
                status = "COMPLETE";
                break;
            case ANALYSIS_DATA_UPDATE_STATUS_RE_ANALYSIS_ERROR:
                status = "ERROR";
                break;
        }

        return status;
    }

    public static final String getNoticeLevel(int noticeLevel) {

        String level = "Unknown(" + String.format(CommonUtils.defaultLocale, "%d", noticeLevel) + ")";

        switch (noticeLevel) {
            case NOTICE_LEVEL_NONE:
                level = "NONE";
                break;
            case NOTICE_LEVEL_NORMAL:
                level = "NORMAL";
                break;
            case NOTICE_LEVEL_URGENT:
                level = "URGENT";
                break;
        }

        return level;
    }

    public static final String getAnalyzingType(int type) {

        String analyzingType = "Unknown(" + String.format(CommonUtils.defaultLocale, "%d", type) + ")";

        switch (type) {
            case ANALYZING_TYPE_ANALYZING:
                analyzingType = "ANALYZING";
                break;
            case ANALYZING_TYPE_REANALYZING:
                analyzingType = "REANALYZING";
                break;
        }

        return analyzingType;
    }

    public static final String getAnalysisOutputFileType(int fileType) {

        String analysisOutputFileType = "Unknown(" + String.format(CommonUtils.defaultLocale, "%d", fileType) + ")";

        // Cases are not in numeric order. A switch matches by value, so their order has no effect
        // on the result.
        switch (fileType) {
            case ANALYSIS_OUTPUT_FILE_TYPE_NONE:
                analysisOutputFileType = "NONE";
                break;

            case ANALYSIS_OUTPUT_FILE_TYPE_ECG:
                analysisOutputFileType = "ECG";
                break;

            case ANALYSIS_OUTPUT_FILE_TYPE_IMU:
                analysisOutputFileType = "IMU";
                break;

            case ANALYSIS_OUTPUT_FILE_TYPE_TEMPERATURE:
                analysisOutputFileType = "TEMPERATURE";
                break;

            case ANALYSIS_OUTPUT_FILE_TYPE_SPO2:
                analysisOutputFileType = "SPO2";
                break;

            case ANALYSIS_OUTPUT_FILE_TYPE_HR:
                analysisOutputFileType = "HR";
                break;

            case ANALYSIS_OUTPUT_FILE_TYPE_RR:
                analysisOutputFileType = "RR";
                break;

            case ANALYSIS_OUTPUT_FILE_TYPE_RR_HB_CLASS:
                analysisOutputFileType = "RR_HB_CLASS";
                break;

            case ANALYSIS_OUTPUT_FILE_TYPE_BEAT_CLASS:
                analysisOutputFileType = "BEAT_CLASS";
                break;

            case ANALYSIS_OUTPUT_FILE_TYPE_GENERAL:
                analysisOutputFileType = "GENERAL";
                break;

            case ANALYSIS_OUTPUT_FILE_TYPE_SUMMARY:
                analysisOutputFileType = "SUMMARY";
                break;

            case ANALYSIS_OUTPUT_FILE_TYPE_RHYTHM:
                analysisOutputFileType = "RHYTHM";
                break;

            case ANALYSIS_OUTPUT_FILE_TYPE_NOISE:
                analysisOutputFileType = "NOISE";
                break;

            case ANALYSIS_OUTPUT_FILE_TYPE_HISTOGRAM:
                analysisOutputFileType = "HISTOGRAM";
                break;

            case ANALYSIS_OUTPUT_FILE_TYPE_REANALYZING_INPUT:
                analysisOutputFileType = "REANALYZING_INPUT";
                break;

            case ANALYSIS_OUTPUT_FILE_TYPE_ACTIVITY_LEVEL_REDUCE:
                analysisOutputFileType = "ACTIVITY_LEVEL_REDUCE";
                break;

            case ANALYSIS_OUTPUT_FILE_TYPE_RR_HB_CLASS_REDUCE:
                analysisOutputFileType = "RR_HB_CLASS_REDUCE";
                break;

            case ANALYSIS_OUTPUT_FILE_TYPE_BASE_LINE:
                analysisOutputFileType = "BASE_LINE";
                break;
        }

        return analysisOutputFileType;
    }

    public static final String getReportCommentType(int commentType) {

        String type = "Unknown(" + String.format(CommonUtils.defaultLocale, "%d", commentType) + ")";

        switch (commentType) {
            case ANALYSIS_REPORT_COMMENT_TYPE_NONE:
                type = "NONE";
                break;

            case ANALYSIS_REPORT_COMMENT_TYPE_REVIEWER:
                type = "REVIEWER";
                break;

            case ANALYSIS_REPORT_COMMENT_TYPE_DOCTOR:
                type = "DOCTOR";
                break;
        }

        return type;
    }

    public static final String getSelectedFlag(int selectedFlag) {

        String flag = "Unknown(" + String.format(CommonUtils.defaultLocale, "%d", selectedFlag) + ")";

        switch (selectedFlag) {
            case SELECTED_FLAG_NONE:
                flag = "NONE";
                break;

            case SELECTED_FLAG_SELECTED:
                flag = "SELECTED";
                break;

            case SELECTED_FLAG_REPORT:
                flag = "REPORT";
                break;

            case SELECTED_FLAG_REPORT_COVER:
                flag = "REPORT_COVER";
                break;
        }

        return flag;
    }

    /**
     * Null returns false before any comparison. Otherwise the result is true when printString
     * equals a RHYTHM_NOISE entry by CommonUtils.equalsText, the same list makeRhythmType checks
     * first to yield RHYTHM_TYPE_NOISE.
     */
    public static final boolean isNoise(String printString) {

        if (printString == null)
            return false;

        boolean returnValue = false;

        // The loop stops at the first match. With RHYTHM_NOISE holding one entry, this is a single
        // comparison.
        for (int index = 0; index < RHYTHM_NOISE.length; index++) {

            if (CommonUtils.equalsText(printString, RHYTHM_NOISE[index])) {

                returnValue = true;
                break;
            }
        }

        return returnValue;
    }

    public static final boolean isAFIB(String printString) {
        if(printString == null)
            return false;

        // The array is rebuilt on every call and holds only "AFIB". "AFL", which RHYTHM_AF_LIST
        // groups with it, returns false, and so does the short "AF" until getRenameRhythm has
        // expanded it.
        String[] AFIB = new String[]{"AFIB"};
        boolean returnValue = false;
        for (int index = 0; index < AFIB.length; index++) {

            if(CommonUtils.equalsText(printString, AFIB[index])) {

                returnValue = true;
                break;
            }
        }
        return returnValue;
    }

    /**
     * Expands five short codes to the names the rhythm lists use; every other string is returned
     * unchanged and null stays null. Example: "AF" becomes "AFIB", which makeRhythmType then maps
     * to RHYTHM_AF_AFL (3). "P" becomes "PAUSE", which no rhythm list holds, so makeRhythmType
     * gives RHYTHM_ADD_STRIP (10).
     */
    public static final String getRenameRhythm(String rhythm) {
        if(rhythm == null)
            return null;

        // Each check returns at once, so at most one rename applies and a renamed value is never
        // renamed a second time.
        if(CommonUtils.equalsText(rhythm, "AF"))
            return "AFIB";

        if(CommonUtils.equalsText(rhythm, "ST"))
            return "SVT";

        if(CommonUtils.equalsText(rhythm, "VF"))
            return "VFIB";

        if(CommonUtils.equalsText(rhythm, "P"))
            return "PAUSE";

        if(CommonUtils.equalsText(rhythm, "N"))
            return "NOISE";

        return rhythm;
    }

    /**
     * Searches the lists in a fixed order: NOISE, SVE, VE, AF, VF. A label present in two lists
     * therefore takes the earlier one. Example: "VC" matches RHYTHM_VE_LIST and returns 2. Any
     * unmatched label, including ARRHYTHMIA names such as "PAUSE" or "SBR", falls through to
     * RHYTHM_ADD_STRIP (10), so the initial RHYTHM_NONE is never returned.
     */
    public static final int makeRhythmType(String rhythm){
        boolean status;
        int result = RHYTHM_NONE;

        status = false;
        for(int index = 0; index< RHYTHM_NOISE.length; index++){

            if(CommonUtils.equalsText(RHYTHM_NOISE[index], rhythm)){
                status = true;
                result = RHYTHM_TYPE_NOISE;
                break;
            }
        }

        // status records that a list has already matched. Every later block is skipped once it is
        // true, which is what gives the earlier lists precedence.
        if(status == false){
            for(int index = 0; index< RHYTHM_SVE_LIST.length; index++){

                if(CommonUtils.equalsText(RHYTHM_SVE_LIST[index], rhythm)){

                    status = true;
                    result = RHYTHM_SVES;
                    break;
                }
            }
        }

        if(status == false){
            for(int index = 0; index< RHYTHM_VE_LIST.length; index++){

                if(CommonUtils.equalsText(RHYTHM_VE_LIST[index], rhythm)){

                    status = true;
                    result = RHYTHM_VES;
                    break;
                }
            }
        }

        if(status == false){
            for(int index = 0; index< RHYTHM_AF_LIST.length; index++){

                if(CommonUtils.equalsText(RHYTHM_AF_LIST[index], rhythm)){

                    status = true;
                    result = RHYTHM_AF_AFL;
                    break;
                }
            }
        }

        if(status == false){
            for(int index = 0; index< RHYTHM_VF_LIST.length; index++){

                if(CommonUtils.equalsText(RHYTHM_VF_LIST[index], rhythm)){

                    status = true;
                    result = RHYTHM_VF_VFL;
                    break;
                }
            }
        }

        if(status == false) // 부족한 항목은 모두 추가

            result = RHYTHM_ADD_STRIP; // => 10

        return result;
    }

    /**
     * Joins userAccountId, at most the first 4 characters of measurementCode
     * (USER_ACCOUNT_ID_LENGTH_MAX / 8 = 32 / 8) and a zero-padded count, separated by underscores.
     * Example: ("user01", "ABCDEFG", 7) gives "user01_ABCD_007". A null code drops its part and a
     * negative count drops the suffix, so ("user01", null, -1) gives "user01".
     */
    public static final String makeShard(String userAccountId, String measurementCode, int reportCount){

        StringBuilder shardBuilder = new StringBuilder();

        // StringBuilder appends a null userAccountId as the text "null".
        shardBuilder.append(userAccountId);

        if(measurementCode != null) {
            shardBuilder.append("_");
            // This prefix length is derived from USER_ACCOUNT_ID_LENGTH_MAX. Changing that
            // constant changes every shard key built here and in the two-argument overload.
            shardBuilder.append(measurementCode.length() > USER_ACCOUNT_ID_LENGTH_MAX / 8 ? measurementCode.substring(0, USER_ACCOUNT_ID_LENGTH_MAX / 8) : measurementCode);
        }

        if(reportCount >= 0) {
            shardBuilder.append("_");
            // %03d sets only a minimum width: 1234 stays "1234". The number is formatted with the
            // JVM default locale, unlike the label lookups that pass CommonUtils.defaultLocale.
            shardBuilder.append(String.format("%03d", reportCount));
        }

        return shardBuilder.toString();
    }

    /**
     * Same as the three-argument form without the account prefix, and the count keeps its leading
     * underscore. So (null, 5) gives "_005", ("ABCDEFG", 12) gives "ABCD_012", and (null, -1)
     * gives an empty string.
     */
    public static final String makeShard(String measurementCode, int reportCount){

        StringBuilder shardBuilder = new StringBuilder();

        if(measurementCode != null) {
            shardBuilder.append(measurementCode.length() > USER_ACCOUNT_ID_LENGTH_MAX / 8 ? measurementCode.substring(0, USER_ACCOUNT_ID_LENGTH_MAX / 8) : measurementCode);
        }

        if(reportCount >= 0) {
            shardBuilder.append("_");
            shardBuilder.append(String.format("%03d", reportCount));
        }

        return shardBuilder.toString();
    }

    /**
     * Formats the current time as 14 digits in DEFAULT_PROFILE_NAME_PATTERN with the default
     * locale. If formatting throws, the stack trace is printed and a fixed 14-digit string is
     * returned instead, so the result is never null.
     */
    public static final String getCurrentDateTimeFileName() {
        Calendar calendar = Calendar.getInstance();
        Date date = calendar != null ? calendar.getTime() : null;
        if(date == null)
            date = new Date();

        String dateTimeFileName = null;
        try {
            // A new SimpleDateFormat is made per call because its instances must not be shared
            // between threads.
            SimpleDateFormat dateFormat = new SimpleDateFormat(DEFAULT_PROFILE_NAME_PATTERN, Locale.getDefault());

            dateTimeFileName = dateFormat.format(date);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // This value is only null here if format threw. The fixed replacement keeps the result
        // non-null and 14 characters long.
        if (dateTimeFileName == null)
            dateTimeFileName = "19830313035021";

        return dateTimeFileName;
    }

    /**
     * Encrypts hint with AES under a key made from the bytes of AES128_ENCRYPT_CODE and returns
     * CommonUtils.bytesToHex of the ciphertext. getDecoding reverses this when the hex has two
     * digits per byte. Null input returns null. Any failure is printed and leaves encrypted null,
     * which is still handed to bytesToHex.
     */
    public static String getEncoding(final String hint) {

        if (hint == null) {
            return null;
        }

        // AES accepts only 16-, 24- or 32-byte keys; a key string of another byte length makes
        // init throw, and every call then falls into the catch. Changing the string also makes all
        // earlier outputs undecodable.
        SecretKeySpec keySpec = new SecretKeySpec(AES128_ENCRYPT_CODE.getBytes(), "AES");

        byte[] encrypted = null;

        try {
            // "AES" alone selects the provider's default mode and padding, which in the standard
            // JDK provider is ECB with PKCS5 padding. Equal inputs therefore always give equal
            // output. The ciphertext is the input length rounded up to the next multiple of 16
            // bytes, so 5 bytes become 16 and 16 bytes become 32.
            Cipher cipher = Cipher.getInstance("AES");

            if (cipher != null) {
                cipher.init(Cipher.ENCRYPT_MODE, keySpec);
                // getBytes here and new String in getDecoding both use the platform default
                // charset. Text round-trips only between runs that share that charset.
                encrypted = cipher.doFinal(hint.getBytes());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return CommonUtils.bytesToHex(encrypted);
    }

    /**
     * Turns the hex string back into bytes two digits at a time, decrypts with the same key and
     * transformation as getEncoding, and decodes the result with the default charset. Null input
     * gives null. Malformed hex, a wrong length or padding, or a different key each raise an
     * exception that is printed and leaves the result null.
     */
    public static String getDecoding(final String hint) {

        if (hint == null) {
            return null;
        }

        byte[] decrypted = null;

        try {
            SecretKeySpec keySpec = new SecretKeySpec(AES128_ENCRYPT_CODE.getBytes(), "AES");

            Cipher cipher = Cipher.getInstance("AES");

            if (cipher != null) {
                cipher.init(Cipher.DECRYPT_MODE, keySpec);

                // hex string to bytes
                byte[] encrypted = null;
                if (hint.length() >= 1) {
                    // Integer division drops a trailing odd digit, so "0aF" yields one byte.
                    encrypted = new byte[hint.length() / 2];
                    for (int index = 0; index < encrypted.length; index++) {
                        int offset = index * 2;
                        // Each pair is read as 0 to 255 and narrowed to a signed byte; for
                        // example, "ff" gives 255 and then -1. A non-hex pair throws
                        // NumberFormatException, which the catch below handles.
                        encrypted[index] = (byte) Integer.parseInt(hint.substring(offset, offset + 2), 16);
                    }
                }

                // With padding, the input to decryption must be a whole number of 16-byte blocks,
                // that is, a multiple of 32 hex digits. Otherwise doFinal throws and null is
                // returned.
                decrypted = cipher.doFinal(encrypted);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return decrypted != null ? new String(decrypted) : null;
    }

    /**
     * Accepts 4 to 32 characters (USER_ACCOUNT_ID_LENGTH_MAX), each between '!' and '~', which is
     * printable ASCII without space. Example: "user_01" passes, "abc" is too short, and a tab or
     * any non-ASCII letter fails the character range.
     */
    public static final boolean isAvailableId(String userId) {

        if (userId == null || userId.length() < 4 || userId.length() > USER_ACCOUNT_ID_LENGTH_MAX)
            return false;

        // check blank
        boolean available = userId.indexOf(" ") < 0;

        for (int index = 0; index < userId.length(); index++) {

            if (userId.charAt(index) < '!' || userId.charAt(index) > '~') {
                available = false;
                break;
            }
        }

        return available;
    }

    /**
     * Only positive numbers count as valid; 0 and negatives are rejected.
     */
    public static final boolean isAvailableUserId(int userId) {
        return userId > 0;
    }

    /**
     * Checks for 1 to 32 characters up front, but PASSWORD_PATTERN itself requires 6 to 32, so
     * anything shorter than 6 still fails at the match. After a match it also rejects any space,
     * which the pattern's dot would otherwise accept. Example: "pass 12" matches the pattern but
     * fails the blank check.
     */
    public static final boolean isAvailablePassword(String password) {

        if (password == null || password.length() < 1 || password.length() > 32)
            return false;

        boolean available = false;

        // The pattern is compiled on every call; nothing is cached between calls.
        Pattern pattern = Pattern.compile(PASSWORD_PATTERN);

        Matcher matcher = null;

        if (pattern != null)
            matcher = pattern.matcher(password);

        if (matcher != null)
            available = matcher.matches();

        // The blank check runs only after a match, so available stays false for any string that
        // failed the pattern.
        if (available == true) {
            // check blank
            available = password.indexOf(" ") < 0;
        }

        return available;
    }

    /**
     * Rejects null or empty input, then requires a full match of EMAIL_PATTERN, and finally tests
     * for spaces as well.
     */
    public static final boolean isAvailableEmail(String email) {

        if (email == null || email.length() < 1)
            return false;

        boolean available = false;

        Pattern pattern = Pattern.compile(EMAIL_PATTERN);

        Matcher matcher = null;

        if (pattern != null)
            matcher = pattern.matcher(email);

        if (matcher != null)
            available = matcher.matches();

        if (available == true) {
            // check blank
            available = email.indexOf(" ") < 0;
        }

        return available;
    }

    /**
     * Requires the trimmed text to be exactly 10 characters, the length of "yyyy-MM-dd", and then
     * to parse under a non-lenient format. Out-of-range values such as month 13 or day 32 are
     * therefore rejected instead of rolled over. A rejected parse prints a stack trace and returns
     * false.
     */
    public static final boolean isAvailableBirthday(String birthday) {

        if (birthday == null || birthday.length() < 1)
            return false;

        boolean availableBirthday = false;

        SimpleDateFormat dateFormat = new SimpleDateFormat(DEFAULT_BIRTHDAY_PATTERN);

        // parse reads only a prefix of its text, so without this length gate a valid date followed
        // by extra characters would pass.
        if (birthday.trim().length() != dateFormat.toPattern().length())
            return availableBirthday;

        // setLenient(false) must come before parse; in lenient mode day 32 would roll into the
        // next month and be accepted.
        dateFormat.setLenient(false);

        try {
            dateFormat.parse(birthday.trim());

            availableBirthday = true;

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return availableBirthday;
    }

    /**
     * Same checks as isAvailableBirthday against DEFAULT_DATE_TIME_PATTERN: exactly 19 trimmed
     * characters and a non-lenient parse, so hour 24 or minute 60 fails.
     */
    public static final boolean isAvailableDateTime(String measurementDateTime) {

        if (measurementDateTime == null || measurementDateTime.length() < 1)
            return false;

        boolean available = false;

        SimpleDateFormat dateFormat = new SimpleDateFormat(DEFAULT_DATE_TIME_PATTERN);

        if (measurementDateTime.trim().length() != dateFormat.toPattern().length())
            return available;

        dateFormat.setLenient(false);

        try {
            dateFormat.parse(measurementDateTime.trim());

            available = true;

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return available;
    }

    /**
     * Same rules as isAvailableId: 4 to 32 characters, each from '!' to '~'. makeShard keeps only
     * the first 4 characters of such a code.
     */
    public static final boolean isAvailableMeasurementCode(String code) {

        if (code == null || code.length() < 4 || code.length() > USER_ACCOUNT_ID_LENGTH_MAX)
            return false;

        // check blank
        boolean available = code.indexOf(" ") < 0;

        for (int index = 0; index < code.length(); index++) {

            if (code.charAt(index) < '!' || code.charAt(index) > '~') {
                available = false;
                break;
            }
        }

        return available;
    }

    /**
     * Requires at least 6 characters, no space, and text that Integer.parseInt reads as zero or
     * more. Example: "0012345" passes as 12345. "-123456" parses to a negative and fails.
     * "12345678901" exceeds the int range, the exception leaves the value at -1, and the check
     * fails.
     */
    public static final boolean isAvailableSerialNumber(String serialNumber) {

        if (serialNumber == null || serialNumber.length() < 6)
            return false;

        // check blank
        boolean available = serialNumber.indexOf(" ") < 0;

        if (available == true) {

            int numberValue = -1;

            try {
                // A parse failure leaves numberValue at -1, which the next test treats as invalid.
                numberValue = Integer.parseInt(serialNumber);
            }
            catch (Exception exception) {

            }

            // Zero passes this test, so "000000" is accepted.
            if (numberValue < 0)
                available = false;
        }

        return available;
    }

    /**
     * Names every RHYTHM_TYPE_* constant, including BASE_NOISE (16), which makeRhythmType never
     * produces; 5 to 9 give "Unknown(n)".
     */
    public static final String getRhythmType(int rhythmType) {

        String rhythm = "Unknown(" + String.format(CommonUtils.defaultLocale, "%d", rhythmType) + ")";

        switch (rhythmType) {

            case RHYTHM_TYPE_NONE:
                rhythm = "NONE";
                break;
            case RHYTHM_TYPE_SVES:
                rhythm = "SVES";
                break;
            case RHYTHM_TYPE_VES:
                rhythm = "VES";
                break;
            case RHYTHM_TYPE_AF_AFL:
                rhythm = "AF_AFL";
                break;
            case RHYTHM_TYPE_VF_VFL:
                rhythm = "VF_VFL";
                break;
            case RHYTHM_TYPE_ADD_STRIP:
                rhythm = "ADD_STRIP";
                break;

            case RHYTHM_TYPE_BASE_NOISE:
                rhythm = "BASE_NOISE";
                break;
            case RHYTHM_TYPE_NOISE:
                rhythm = "NOISE";
                break;
        }

        return rhythm;
    }

    /**
     * NONE is -1, so a negative status other than -1 gives "Unknown(n)", for example
     * "Unknown(-2)".
     */
    public static final String getMeasurementStatus(int status) {

        String value = "Unknown(" + String.format(CommonUtils.defaultLocale, "%d", status) + ")";

        switch (status) {
            case PATIENT_MEASUREMENT_STATUS_NONE:
                value = "NONE";
                break;

            case PATIENT_MEASUREMENT_STATUS_WAITING:
                value = "WAITING";
                break;

            case PATIENT_MEASUREMENT_STATUS_RECODING_START:
                value = "RECODING_START";
                break;

            case PATIENT_MEASUREMENT_STATUS_RECODING_END:
                value = "RECODING_END";
                break;

            case PATIENT_MEASUREMENT_STATUS_UPLOAD_COMPLETE:
                value = "UPLOAD_COMPLETE";
                break;

            case PATIENT_MEASUREMENT_STATUS_ANALYZING:
                value = "ANALYZING";
                break;

            case PATIENT_MEASUREMENT_STATUS_READY:
                value = "READY";
                break;

            case PATIENT_MEASUREMENT_STATUS_REVIEWING:
                value = "REVIEWING";
                break;

            case PATIENT_MEASUREMENT_STATUS_CONFIRM:
                value = "CONFIRM";
                break;

            case PATIENT_MEASUREMENT_STATUS_COMPLETED:
                value = "COMPLETED";
                break;

            case PATIENT_MEASUREMENT_STATUS_SIGNATURE:
                value = "SIGNATURE";
                break;

            case PATIENT_MEASUREMENT_STATUS_RE_ANALYSIS:
                value = "RE_ANALYSIS";
                break;

            case PATIENT_MEASUREMENT_STATUS_ERROR:
                value = "ERROR";
                break;

            case PATIENT_MEASUREMENT_STATUS_FORCE_ANALYSIS:
                value = "FORCE_ANALYSIS";
                break;
        }

        return value;
    }

    public static final String getUserStripType(int stripType) {
        String value = "Unknown(" + String.format(CommonUtils.defaultLocale, "%d", stripType) + ")";

        switch (stripType) {
            case USER_STRIP_TYPE_NONE:
                value = "NONE";
                break;

            case USER_STRIP_TYPE_FULL:
                value = "FULL";
                break;

            case USER_STRIP_TYPE_10SEC:
                value = "10SEC";
                break;
        }

        return value;
    }

    public static final String getModifyFlag(int modifyFlag) {
        String value = "Unknown(" + String.format(CommonUtils.defaultLocale, "%d", modifyFlag) + ")";

        switch (modifyFlag) {
            case MODIFY_FLAG_NONE:
                value = "NONE";
                break;

            case MODIFY_FLAG_UPDATE:
                value = "UPDATE";
                break;

            case MODIFY_FLAG_REMOVE:
                value = "REMOVE";
                break;
        }

        return value;
    }

    public static final String getRequestStatus(int status) {
        // Names the REVIEW_REQUEST_STATUS_* codes 0 to 3, not the measurement statuses, whatever
        // the caller passes in.
        String value = "Unknown(" + String.format(CommonUtils.defaultLocale, "%d", status) + ")";

        switch (status) {
            case REVIEW_REQUEST_STATUS_NONE:
                value = "NONE";
                break;

            case REVIEW_REQUEST_STATUS_REQUEST:
                value = "REQUEST";
                break;

            case REVIEW_REQUEST_STATUS_CHECK:
                value = "CHECK";
                break;

            case REVIEW_REQUEST_STATUS_COMPLETE:
                value = "COMPLETE";
                break;
        }

        return value;
    }

    /**
     * Tests thresholds from the highest flag down, so the label names the highest flag present
     * rather than every flag. 12 (REMOVE plus ALGORITHM) gives "ALGORITHM", 6 gives "REMOVE", 3
     * gives "CUSTOM", 1 gives "BASE" and 0 gives "NONE". Only negative input keeps "Unknown(n)".
     */
    public static final String getNoise(int noiseFlag) {
        String value = "Unknown(" + String.format(CommonUtils.defaultLocale, "%d", noiseFlag) + ")";

        if(noiseFlag == NOISE_FLAG_NONE)
            value = "NONE";
        else if (noiseFlag >= NOISE_FLAG_ALGORITHM) {

            value = "ALGORITHM";
        }
        else if (noiseFlag >= NOISE_FLAG_REMOVE) {

            value = "REMOVE";
        }

        else if(noiseFlag >= NOISE_FLAG_CUSTOM)
            value = "CUSTOM";
        else if (noiseFlag >= NOISE_FLAG_BASE)
            value = "BASE";

        return value;
    }

    /**
     * Cuts the first 10 characters, the date part of a value in DEFAULT_DATE_TIME_PATTERN. No
     * format check is made, so any string of 10 or more characters yields its first 10, and
     * shorter input gives null.
     */
    public static final String getBirthdayFromDateTime(String dateTime) {

        if (dateTime == null || dateTime.length() < 10)
            return null;

        return dateTime.substring(0, "yyyy-MM-dd".length());
    }

    /**
     * Builds PROFILE_PHOTO_HEADER, the index, an underscore, the 14-digit timestamp from
     * getCurrentDateTimeFileName and the ".jpg" suffix. The suffix is joined into the format
     * string itself, so a % in PROFILE_PHOTO_CONTAINER would be read as a format directive and
     * could throw the IllegalFormatException caught here. Two calls with the same index in the
     * same second give the same name.
     */
    public static final String makeProfilePhotoName(int selectedPhotoIndex) {

        String originPhotoName = null;

        try {
            originPhotoName = String.format("%s%d_%s" + PROFILE_PHOTO_CONTAINER, PROFILE_PHOTO_HEADER, selectedPhotoIndex, getCurrentDateTimeFileName());
        } catch (IllegalFormatException exception) {
            exception.printStackTrace();
        }

        if (originPhotoName == null) {
            // A fixed fallback name used only if formatting failed, so the method never returns
            // null.
            originPhotoName = "MEWE_Profile_0_19830313033010.jpg";
        }

        return originPhotoName;
    }
}
