package com.zenrenor.api;

/**
 * Integer and string codes shared with the server, grouped by name prefix. Numbers repeat across
 * groups (1 is also TEMPERATURE, USER_LEVEL_NORMAL, GENDER_MALE, ALARM_ON and
 * TEMPERATURE_UNIT_CELSIUS), so compare a value only with constants of its own prefix. The
 * TEMPERATURE_PERIOD values are seconds, for example 600 is 10 minutes.
 */
public class TempConfig {
    // null
    public static final int DATA_TYPE_NONE = 0;
    /**
     * This shares the value 1 with DATA_TYPE_TEMPERATURE, so the two cannot be told apart by
     * number alone.
     */
    public static final int DEACTIVATE = 1;
    // 온도 측정
    public static final int DATA_TYPE_TEMPERATURE = 1;
    // battery 잔량 확인
    public static final int DATA_TYPE_BATTERY = 2;
    // 복약 정보 수집
    public static final int DATA_TYPE_MEDICINE = 3;
    // user event 수집
    public static final int DATA_TYPE_USER_EVENT = 4;

    // 정렬 순서(오름차순) - ASC
    public static final String ORDER_ASC = "ASC";
    // 정렬 순서(내림차순) - DESC
    public static final String ORDER_DESC = "DESC";

    // NULL
    public static final int DEVICE_KIND_NONE = 0;
    // IOS
    public static final int DEVICE_KIND_IOS = 1;
    // ANDROID
    public static final int DEVICE_KIND_ANDROID = 2;
    // GATEWAY
    public static final int DEVICE_KIND_GATEWAY = 3;
    // WEB
    public static final int DEVICE_KIND_WEB = 4;

    // 사용자 레벨(null)
    public static final int USER_LEVEL_NONE = 0;
    // 사용자 레벨(일반사용자)
    public static final int USER_LEVEL_NORMAL = 1;
    // 사용자 레벨(간호사)
    public static final int USER_LEVEL_NURSE = 2;
    // 사용자 레벨(의사)
    public static final int USER_LEVEL_DOCTOR = 3;
    // 사용자 레벨(관리자)
    public static final int USER_LEVEL_MANAGER = 4;
    // 사용자 레벨(시스템관리자)
    public static final int USER_LEVEL_ADMIN = 10;

    // 성별(null)
    public static final int GENDER_NONE = 0;
    // 성별(남성)
    public static final int GENDER_MALE = 1;
    // 성별(여성)
    public static final int GENDER_FEMALE = 2;

    // 암호화 타입(false)
    public static final int PASSWORD_ENCRYPTION_FALSE = 0;
    // 암호화 타입(true)
    public static final int PASSWORD_ENCRYPTION_TRUE = 1;

    // 기기 알람 on
    public static final int ALARM_ON = 1;
    // 기기 알람 off
    public static final int ALARM_OFF = 0;

    // 증강 값(ADJUSTED)
    public static final String TEMPERATURE_MODE_ADJUSTED = "ADJUSTED";
    // 증강 값(UNADJUSTED - 자동보정 OFF)
    public static final String TEMPERATURE_MODE_UNADJUSTED = "UNADJUSTED";
    // 측정 모드(노멀)
    public static final int TEMPERATURE_MODE_NORMAL = 1;
    // 측정 모드(TATO)
    public static final int TEMPERATURE_MODE_TATO = 2;

    // 측정 온도 설정(화씨)
    public static final int TEMPERATURE_UNIT_FAHRENHEIT = 2;
    // 측정 온도 설정(섭씨)
    public static final int TEMPERATURE_UNIT_CELSIUS = 1;

    // 측정 간격 시간(30초)
    public static final int TEMPERATURE_PERIOD_30 = 30;
    // 측정 간격 시간(1분)
    public static final int TEMPERATURE_PERIOD_60 = 60;
    // 측정 간격 시간(10분)
    public static final int TEMPERATURE_PERIOD_600 = 600;
}
