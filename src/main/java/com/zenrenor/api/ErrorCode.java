/*
 * Numeric result codes for API responses, with 0 for success, single-digit codes for general
 * failures, and codes from 241 up for specific cases. getErrorMsg turns any code into a short
 * upper-case label, falling back to a label that embeds the raw number.
 */
package com.zenrenor.api;

public class ErrorCode {

	// common (0 : 성공, 그 외 : 공통 에러)
	public static final int ERROR_CODE_NONE                                            = 0;
	public static final int ERROR_CODE_GLOBAL_INVALID_PARAMETER                        = 1;
	public static final int ERROR_CODE_GLOBAL_DATABASE_ERROR                           = 2;
	public static final int ERROR_CODE_GLOBAL_INVALID_ACCOUNT_INFO                     = 3;
	public static final int ERROR_CODE_GLOBAL_AUTHORITY_ERROR                          = 4;
	public static final int ERROR_CODE_GLOBAL_INCORRECT_DATA                           = 5;
	public static final int ERROR_CODE_GLOBAL_ACCOUNT_LOCKED                           = 6;
	public static final int ERROR_CODE_GLOBAL_ORGANIZATION_LOCKED                      = 7;
	public static final int ERROR_CODE_GLOBAL_CURRENT_UPDATING                         = 8;

	// 세션 종료
	public static final int ERROR_CODE_GLOBAL_SESSION_CLOSED                         = 241;

	// 비밀번호 불일치
	public static final int ERROR_CODE_GLOBAL_INCORRECT_PASSWORD                       = 257;

	// ID 중복오류
	public static final int ERROR_CODE_ACCOUNT_ID_ALREADY_EXIST                        = 258;

	// MEASUREMENT_CODE 중복오류
	public static final int ERROR_CODE_MEASUREMENT_CODE_ALREADY_EXIST                 = 259;

	// unknown error code (254)
	public static final int ERROR_CODE_GLOBAL_UNKNOWN_ERROR                             = 254;

	// 서버 점검중 (250)
	public static final int ERROR_CODE_GLOBAL_CHECKING_SERVER                           = 250;
	// 부정한 경로(8190)
	public static final int ERROR_CODE_INVALID_SECURE_CODE                              = 8190;


	/**
	 * Each constant declared in this class has its own case, so every known code returns its fixed
	 * label and any other int returns the fallback.
	 */
	public static final String getErrorMsg(int errorCode) {
		// The fallback is set before the switch, so no default branch is needed. For example,
		// getErrorMsg(9) matches no case and returns "Unknown(9)".
		String msg = "Unknown(" + errorCode + ")";
		// Case labels must be distinct compile-time constants, so two codes with the same value
		// would not compile. Every case ends in break, and one without it would fall through and
		// overwrite msg with the next label. A newly added code needs its own case, or it reports
		// as Unknown.
		switch(errorCode) {
			case ERROR_CODE_NONE						: msg = "NONE"; break;
			case ERROR_CODE_GLOBAL_INVALID_PARAMETER	: msg = "INVALID_PARAMETER"; break;
			case ERROR_CODE_GLOBAL_DATABASE_ERROR		: msg = "DATABASE_ERROR"; break;
			case ERROR_CODE_GLOBAL_INCORRECT_DATA		: msg = "INCORRECT_DATA"; break;
			case ERROR_CODE_GLOBAL_ACCOUNT_LOCKED						: msg = "ACCOUNT_LOCKED"; break;
			case ERROR_CODE_GLOBAL_ORGANIZATION_LOCKED                      : msg = "ORGANIZATION_LOCKED"; break;
			case ERROR_CODE_GLOBAL_CURRENT_UPDATING						: msg = "CURRENT_UPDATING"; break;
			
			case ERROR_CODE_GLOBAL_INVALID_ACCOUNT_INFO                 : msg = "INVALID_ACCOUNT_INFO"; break;
			case ERROR_CODE_GLOBAL_AUTHORITY_ERROR						: msg = "AUTHORITY_ERROR"; break;

			// Code 254 has its own label, while a neighbour such as 255 matches nothing and yields
			// "Unknown(255)".
			case ERROR_CODE_GLOBAL_UNKNOWN_ERROR                                : msg = "UNKNOWN_ERROR"; break;
			case ERROR_CODE_GLOBAL_CHECKING_SERVER                              : msg = "CHECKING_SERVER"; break;
			case ERROR_CODE_INVALID_SECURE_CODE                                 : msg = "INVALID_SECURE_CODE"; break;
			case ERROR_CODE_GLOBAL_SESSION_CLOSED                             : msg = "SESSION_CLOSED"; break;
			case ERROR_CODE_GLOBAL_INCORRECT_PASSWORD                           : msg = "INCORRECT_PASSWORD"; break;
			// The label drops the ACCOUNT_ prefix of the constant name and returns just
			// "ID_ALREADY_EXIST".
			case ERROR_CODE_ACCOUNT_ID_ALREADY_EXIST                            : msg = "ID_ALREADY_EXIST"; break;
			case ERROR_CODE_MEASUREMENT_CODE_ALREADY_EXIST                      : msg = "MEASUREMENT_CODE_ALREADY_EXIST"; break;

		}
		return msg;
	}
}
