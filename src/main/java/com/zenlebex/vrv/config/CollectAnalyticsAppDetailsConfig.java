package com.zenlebex.vrv.config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Parser from enum values to variables for Collect analytics/app details.
 */
public class CollectAnalyticsAppDetailsConfig extends CollectConfig {

	/** Name of additional SDKs. */
	private static final String ADDITIONAL_SDKS = "additionalSDKs";

	/** Name of analytics. */
	private static final String ANALYTICS = "";

	/** Name of app version. */
	private static final String APP_VERSION = "appVersion";

	/** Name of google play services version. */
	private static final String GOOGLE_PLAY_SERVICES_VERSION = "googlePlayServicesVersion";

	/** Name of insecure traffic allowed. */
	private static final String INSECURE_TRAFFIC_ALLOWED = "insecureTrafficAllowed";

	/** Name of min API level. */
	private static final String MIN_API_LEVEL = "minAPILevel";

	/** Name of app name. */
	private static final String NAME = "name";

	/** Name of permissions. */
	private static final String PERMISSIONS = "permissions";

	/** Name of prog languages. */
	private static final String PROG_LANGUAGES = "progLanguages";

	/** Name of SDK version. */
	private static final String SDK_VERSION = "sdkVersion";

	/** Name of target API level. */
	private static final String TARGET_API_LEVEL = "targetAPILevel";

	/** Flag if should collect additional SDKs. */
	private boolean additionalSdks;

	/** Flag if should collect app version. */
	private boolean appVersion;

	/** Flag if should collect google play services version. */
	private boolean goolePlayServicesVersion;

	/** Flag if should collect insecure traffic allowed. */
	private boolean insecureTrafficAllowed;

	/** Flag if should collect min API level. */
	private boolean minApiLevel;

	/** Flag if should collect app name. */
	private boolean name;

	/** Flag if should collect permissions. */
	private boolean permissions;

	/** Flag if should collect prog languages. */
	private boolean progLanguages;

	/** Flag if should collect SDK version. */
	private boolean sdkVersion;

	/** Flag if should collect target API level. */
	private boolean targetApiLevel;

	/** Creates an empty instance. */
	CollectAnalyticsAppDetailsConfig() {
		// Leaves both lists null and every flag false, because parse and initVariables are not
		// run.
		super();
	}

	/** Creates an instance from the included and excluded values. */
	CollectAnalyticsAppDetailsConfig(final List<String> sIncluded, final List<String> sExcluded) {
		// The base constructor calls this class's parse override, then initVariables only when
		// collect ends up true; otherwise every flag stays false.
		super(sIncluded, sExcluded);
	}

	/** Keeps only the valid values; returns null for an empty input. */
	private List<String> createInternalList(final List<String> values) {
		// get all valid values
		final List<String> valid = createValidValues();

		// result list
		List<String> validIncluded = null;
		// for each collect config start
		for (final String current : values) {
			// if valid included list is empty => initialize it
			if (validIncluded == null) {
				// The list is created on the first element, so an empty input gives null, while a
				// non-empty input with no valid names gives an empty list.
				validIncluded = new ArrayList<>();
			}

			// if valid values contains current add it to valid included
			if (valid.contains(current)) {
				// Matching is exact and case-sensitive, and duplicates in the input are kept.
				validIncluded.add(current);
			}
		}

		// return valid included
		return validIncluded;
	}

	/** Returns all valid value names. */
	private List<String> createValidValues() {
		// Arrays.asList returns a fixed-size list, so callers that remove entries must copy it
		// first. A new list is built on each call.
		return Arrays.asList(NAME, APP_VERSION, SDK_VERSION, ADDITIONAL_SDKS, INSECURE_TRAFFIC_ALLOWED,
				GOOGLE_PLAY_SERVICES_VERSION, TARGET_API_LEVEL, MIN_API_LEVEL, PERMISSIONS, PROG_LANGUAGES);
	}

	/** {@inheritDoc}. */
	@Override
	public boolean equals(final Object sO) {
		// Exact class match plus super.equals, and the same fields feed hashCode, so equal objects
		// always hash equally.
		boolean eq = false;

		// check instance
		if (this == sO) {
			// return true
			eq = true;
		} else if (sO != null && CollectAnalyticsAppDetailsConfig.class == sO.getClass()) {
			// check is super equals
			if (super.equals(sO)) {
				// cast to collect config
				final CollectAnalyticsAppDetailsConfig config = (CollectAnalyticsAppDetailsConfig) sO;
				// compare flags
				eq = name == config.name;
				if (eq) {
					eq = appVersion == config.appVersion;
				}
				if (eq) {
					eq = sdkVersion == config.sdkVersion;
				}
				if (eq) {
					eq = additionalSdks == config.additionalSdks;
				}
				if (eq) {
					eq = insecureTrafficAllowed == config.insecureTrafficAllowed;
				}
				if (eq) {
					eq = goolePlayServicesVersion == config.goolePlayServicesVersion;
				}
				if (eq) {
					eq = targetApiLevel == config.targetApiLevel;
				}
				if (eq) {
					eq = minApiLevel == config.minApiLevel;
				}
				if (eq) {
					eq = permissions == config.permissions;
				}
				if (eq) {
					eq = progLanguages == config.progLanguages;
				}
			}
		}

		// return equality
		return eq;
	}

	/** {@inheritDoc}. */
	@Override
	String getName() {
		return ANALYTICS;
	}

	/** {@inheritDoc}. */
	@Override
	public int hashCode() {
		// Each step folds one flag as 31 * previous + (1 or 0). For example, base 0 with name true
		// gives 1, and appVersion false then gives 31.
		int result = super.hashCode();
		result = 31 * result + (name ? 1 : 0); // NOSONAR
		result = 31 * result + (appVersion ? 1 : 0); // NOSONAR
		result = 31 * result + (sdkVersion ? 1 : 0); // NOSONAR
		result = 31 * result + (additionalSdks ? 1 : 0); // NOSONAR
		result = 31 * result + (insecureTrafficAllowed ? 1 : 0); // NOSONAR
		result = 31 * result + (goolePlayServicesVersion ? 1 : 0); // NOSONAR
		result = 31 * result + (targetApiLevel ? 1 : 0); // NOSONAR
		result = 31 * result + (minApiLevel ? 1 : 0); // NOSONAR
		result = 31 * result + (permissions ? 1 : 0); // NOSONAR
		result = 31 * result + (progLanguages ? 1 : 0); // NOSONAR
		return result;
	}

	/** {@inheritDoc}. */
	@Override
	void initVariables() {
		// Each flag is set only when the base constructor found collect true. It is evaluated
		// against the filtered lists built in parse.
		name = isCollectEnabled(NAME);
		appVersion = isCollectEnabled(APP_VERSION);
		sdkVersion = isCollectEnabled(SDK_VERSION);
		additionalSdks = isCollectEnabled(ADDITIONAL_SDKS);
		insecureTrafficAllowed = isCollectEnabled(INSECURE_TRAFFIC_ALLOWED);
		goolePlayServicesVersion = isCollectEnabled(GOOGLE_PLAY_SERVICES_VERSION);
		targetApiLevel = isCollectEnabled(TARGET_API_LEVEL);
		minApiLevel = isCollectEnabled(MIN_API_LEVEL);
		permissions = isCollectEnabled(PERMISSIONS);
		progLanguages = isCollectEnabled(PROG_LANGUAGES);
	}

	/**
	 * Is additional SDKs.
	 *
	 * @return the boolean
	 */
	public boolean isAdditionalSdks() {
		return additionalSdks;
	}

	/**
	 * Is app version.
	 *
	 * @return the boolean
	 */
	public boolean isAppVersion() {
		return appVersion;
	}

	/** {@inheritDoc}. */
	@Override
	protected boolean isCollectEnabled(final String checkValue) {
		// Unlike the base rule, this defaults to false. A value is on only when listed in the
		// included list, or when there is no included list and an excluded list exists that does
		// not name it.
		boolean result = false;

		// check if included contains check value
		if (includedInternal != null && includedInternal.contains(checkValue)) {
			// if contains set as result true
			result = true;
		} else if (includedInternal == null && excludedInternal != null && !excludedInternal.contains(checkValue)) {
			// if included is missing and the value is not excluded set result true
			result = true;
		}

		return result;
	}

	/**
	 * Is google play services version.
	 *
	 * @return the boolean
	 */
	public boolean isGoolePlayServicesVersion() {
		return goolePlayServicesVersion;
	}

	/**
	 * Is insecure traffic allowed.
	 *
	 * @return the boolean
	 */
	public boolean isInsecureTrafficAllowed() {
		return insecureTrafficAllowed;
	}

	/**
	 * Is min API level.
	 *
	 * @return the boolean
	 */
	public boolean isMinApiLevel() {
		return minApiLevel;
	}

	/**
	 * Is name.
	 *
	 * @return the boolean
	 */
	public boolean isName() {
		return name;
	}

	/**
	 * Is permissions.
	 *
	 * @return the boolean
	 */
	public boolean isPermissions() {
		return permissions;
	}

	/**
	 * Is prog languages.
	 *
	 * @return the boolean
	 */
	public boolean isProgLanguages() {
		return progLanguages;
	}

	/**
	 * Is sdk version.
	 *
	 * @return the boolean
	 */
	public boolean isSdkVersion() {
		return sdkVersion;
	}

	/**
	 * Is target API level.
	 *
	 * @return the boolean
	 */
	public boolean isTargetApiLevel() {
		return targetApiLevel;
	}

	/** {@inheritDoc}. */
	@Override
	protected void parse(final List<String> sIncluded, final List<String> sExcluded) {
		// initial check is collect
		collect = sIncluded == null || sIncluded.isEmpty();

		// create internal exclude list
		if (sExcluded != null) {
			// Excluded names are filtered before included ones, because the branch without an
			// included list subtracts them.
			excludedInternal = createInternalList(sExcluded);
		}

		// create internal include
		if (sIncluded != null) {
			// An included list that is empty, or holds no valid names, gives null or an empty list
			// here. Exclusions are not applied to an explicit included list.
			includedInternal = createInternalList(sIncluded);
		} else {
			// get all valid values
			includedInternal = createValidValues();
			// if exclude content items
			if (excludedInternal != null && !excludedInternal.isEmpty()) {
				// remove exclude from include
				includedInternal = new ArrayList<>(includedInternal);
				// The copy is needed because the list from createValidValues is fixed-size, and
				// removeAll on it would throw UnsupportedOperationException.
				includedInternal.removeAll(excludedInternal);
			}
		}

		// This replaces the earlier value of collect. Collection is on only when at least one
		// valid name is left in the included list.
		collect = includedInternal != null && includedInternal.size() > 0;
	}
}
