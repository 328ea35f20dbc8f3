/*
 * Read-only view of a parsed license: its keys, product and version, its type and template
 * version, its features looked up by key, and the licence and maintenance expiry, each given both
 * as days left and as milliseconds. isCurrent checks the license against a template version and a
 * build time.
 */
package com.telletix.licensing.gen3.api;

import java.util.Map;

/**
 * A parsed license.
 */
public interface ILicense {

    String getActivationKey();

    String getDisplayName();

    ExpirationDateType getExpirationDateType();

    Feature getFeature(String featureKey) throws InvalidFeatureException;

    long getFeatureValue(String featureKey) throws InvalidFeatureException;

    Map<String, Feature> getFeatures();

    int getLicenseFamilyId();

    LicenseType getLicenseType();

    int getLicenseVersion();

    String getProductKey();

    String getProductVersion();

    int getLicenseTemplateVersion();

    long getLicenseInstallationDate();

    boolean isCurrent(int licenseTemplateVersion, long buildTime);

    boolean isUpgradeable();

    boolean isEvaluation();

    boolean isTempKey();

    boolean isCommercial();

    int licenseDaysLeft();

    long licenseExpireMillis();

    int maintenanceDaysLeft();

    long maintenanceExpireMillis();

    boolean showSplashScreen();
}
