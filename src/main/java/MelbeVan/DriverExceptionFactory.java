package MelbeVan;

import java.util.Hashtable;

/*
 * Exception Factory
 * 
 * 
 * This class provides easy access to create DataSourceExceptions for situations
 * where one expects non-standard usage of other API's
 */
public class DriverExceptionFactory implements MessageTranslator {

	/**
	 * Hashtable that stores the message translations<br>
	 * Key - the message in the original language<br>
	 * Value - the translation<br>
	 */
	private Hashtable<String, String> translations = null;

	/**
	 * exception factory instance
	 */
	public static DriverExceptionFactory instance = new DriverExceptionFactory();

	/**
	 * Protected ctor, populates the translations dictionary
	 */
	protected DriverExceptionFactory() {
		// Keys are the untranslated message templates, {0} placeholders included. A lookup matches
		// only the exact same text, case included.
		translations = new Hashtable<String, String>();
		translations.put("{0} column is required in INSERT statement.", "");
		translations.put("Operator {0} not supported", "");
	}

	@Override
	public String translate(String languageId, String message) {
		// The message itself is the fallback. A missing key, or a value ConfigUtil.isEmpty
		// accepts, leaves it unchanged.
		String result = message;

		// Only the NATIVE language consults the table; any other id gets the message back as
		// given. A null languageId throws NullPointerException here.
		if (languageId.equals(LanguageIds.NATIVE)) {
			String value = translations.get(message);

			if (!ConfigUtil.isEmpty(value))
				result = value;
		}
		return result;
	}

	/**
	 * 
	 * @param category
	 * @param errorCode
	 * @param messageId
	 * @param args
	 * @return
	 */
	public static ErrorDetails.Builder messageBuilder(ErrorCategory category, int errorCode,
			String messageId, Object... args) {

		DriverExceptionFactory factory = DriverExceptionFactory.instance;

		// Returned unbuilt, so the caller can still add details before building.
		return new ErrorDetails.Builder().setCategory(category).setCode(errorCode)
				.setMessage(factory, messageId, args);
	}

	/**
	 * 
	 * @param messageKey
	 * @param parameters
	 * @return
	 */
	public static ApiException dataSourceError(String messageKey, Object... parameters) {

		// Data-source errors made here carry code 0; dataSourceErrorWithCode lets the caller
		// choose one.
		return errorFor(ErrorCategory.DATA_SOURCE, 0, messageKey, parameters);

	}

	/**
	 * 
	 * @param errorCode
	 * @param messageKey
	 * @param parameters
	 * @return
	 */
	public static ApiException dataSourceErrorWithCode(int errorCode,
			String messageKey, Object... parameters) {
		return errorFor(ErrorCategory.DATA_SOURCE, errorCode, messageKey, parameters);

	}

	/**
	 * 
	 * @param category
	 * @param errorCode
	 * @param messageKey
	 * @param parameters
	 * @return
	 */
	public static ApiException errorFor(ErrorCategory category, int errorCode,
			String messageKey, Object... parameters) {
		DriverExceptionFactory factory = DriverExceptionFactory.instance;

		// This factory goes in as the translator, so messageKey passes through translate before
		// the exception is made.
		return (ExceptionFactory.create(new ErrorDetails.Builder()
				.setCategory(category).setCode(errorCode)
				.setMessage(factory, messageKey, parameters).build()));
	}

	/**
	 * 
	 * @param messageKey
	 * @param parameters
	 * @return
	 */
	public static ApiException dataSourceErrorMessage(String messageKey, Object... parameters) {
		DriverExceptionFactory factory = DriverExceptionFactory.instance;

		// Unlike dataSourceError, this always uses the fixed code below instead of 0.
		return (ExceptionFactory.create(new ErrorDetails.Builder()
				.setCategory(ErrorCategory.DATA_SOURCE)
				.setCode(327683).setMessage(factory, messageKey, parameters).build()));
	}

}
