/*
 * Enforces the license-store rules on top of two storage hooks, getLocalLicenses and
 * setLocalLicenses; subclasses also supply machine ID, product-info list and customer-contact
 * storage. Every license read or write first requires a machine ID and throws
 * IllegalStateException without one, so setMachineId or setMachineIdIfAbsent must run first. Each
 * change builds a complete new license collection and hands it to setLocalLicenses. An in-memory
 * blacklist of license hashes is filled from the stored licenses before each removal and after
 * each addLicenses call. addLicenses uses it to refuse a license that was stored earlier and has
 * since been removed.
 */
package com.telletix.licensing.gen3.localstore.api;

import com.telletix.licensing.gen3.api.LicenseAlreadyStoredException;
import com.telletix.licensing.gen3.api.LocalStoreException;
import com.telletix.licensing.gen3.entity.License;
import com.telletix.licensing.gen3.entity.Licenses;
import com.telletix.licensing.gen3.entity.ProductInfo;
import com.telletix.licensing.gen3.entity.UniqueMachineId;
import com.telletix.licensing.gen3.entity.ValidationUtils;
import com.telletix.licensing.gen3.util.TimeProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract class of local storage of product's licenses.
 *
 */
public abstract class AbstractLocalStore implements ILocalStore 
{
    private static final Logger LOG =  LoggerFactory.getLogger(AbstractLocalStore.class);

    /**
     * Used by addLicenses when an activation's hash is blacklisted and no copy of it is currently
     * stored.
     */
    private static final String ERR_LICENSE_ALREADY_STORED = "The license %s cannot be stored because it was already used and deactivated. Log in to the TelleTix Customer Portal to reactivate the license and download a new license file.";
    private static final String ERR_UNREMOVABLE_LICENSE = "The license %s cannot be removed from local store because removing of the license is not allowed for license type %s ";
    private static final String ERR_DEACTIVATION_LICENSE = "The license %s cannot be added because it is used for deactivation only";
    private static final String INVALID_LICENSES = "The licenses cannot be null";
    private static final String SYNC_LICENSE_NOT_FOUND = "The license cannot be marked as synchronized because the license is not stored in local store; %s" ;
    private static final String SYNC_TOO_FAST = "The license cannot be marked as synchronized because the license has been synchronized recently; %s";

    /**
     * Held only in this object and set at most once, through setTagIfAbsent; nothing here clears
     * it.
     */
    private String _tag;
    /**
     * Insertion-ordered, and repeated hashes collapse into one entry; it only grows through
     * refreshBlackList, and setBlackList replaces its contents.
     */
    private final Set<String> _blackList = new LinkedHashSet<String>();

    /**
     * Returns null when this call stored the tag, otherwise the existing tag, left unchanged; for
     * example "a" then "b" returns null then "a". Unlike the license operations, it needs no
     * machine ID.
     */
    @Override
    public final String setTagIfAbsent(
            final String tag) throws LocalStoreException
    {
        if(tag == null){
            throw new IllegalArgumentException("The tag cannot be null");
        }

        if(tag.isEmpty()){
            throw new IllegalArgumentException("The tag cannot be empty");
        }

        if(this.getTag() == null){
            this.setTag(tag);
            return null;
        }

        return this.getTag();
    }

    @Override
    public final String getTag() throws LocalStoreException{
        return _tag;
    }

    /**
     * The assertions hold because setTagIfAbsent calls this only after validating the tag and
     * seeing that none is set.
     */
    private void setTag(final String tag) throws LocalStoreException{
        assert tag != null;
        assert !tag.isEmpty();
        assert _tag == null;

        _tag = tag;
    }
    
    /**
     * Same contract as setTagIfAbsent: null means the given ID was stored; otherwise the current
     * ID is returned and the argument is ignored.
     */
    @Override
    public final UniqueMachineId setMachineIdIfAbsent(
            final UniqueMachineId uniqueMachineId) throws LocalStoreException
    {
        if(uniqueMachineId == null){
            throw new IllegalArgumentException("The machine ID cannot be null");
        }
        
        if(getMachineId() == null){
            setMachineId(uniqueMachineId);
            return null;
        } else {
            return getMachineId();
        }
    }

    /**
     * Only licenses that getRemovableLicenses keeps for this product are removed; an empty result
     * is logged instead, because remove asserts a non-empty input.
     */
    @Override
    public final void removeProductLicenses(
            final String productKey) throws LocalStoreException
    {
        ValidationUtils.validateProductKey(productKey);
        validateMachineId();

        final Licenses remove = getLicenses().getByProductKey(productKey).getRemovableLicenses();
        if(!remove.isEmpty()){
            remove(getLicenses().getByProductKey(productKey).getRemovableLicenses());
        } else {
            LOG.debug("The local store doesn't contain any license, which can be removed for product {}", productKey);
        }
    }

    /**
     * All argument checks run before the machine ID check, so a bad argument is reported even when
     * no machine ID is set; the checks also guarantee the assertions in remove.
     */
    @Override
    public final void removeLicenses(
            final Licenses licenses) throws LocalStoreException
    {
        if(licenses == null){
            throw new IllegalArgumentException(INVALID_LICENSES);
        }
        if(licenses.isEmpty()){
            throw new IllegalArgumentException("The licenses cannot be empty");
        }
        if(licenses.containsUnDeletableLicense()){
            throw new IllegalArgumentException(String.format("The licenses contains at least one unremovable license; %s", licenses));
        }

        validateMachineId();

        remove(licenses);
    }

    /**
     * Wraps the single license in a Licenses so it shares the remove path, including the blacklist
     * refresh.
     */
    @Override
    public final void removeLicense(final License license) throws LocalStoreException
    {
        if(license == null){
            throw new IllegalArgumentException(INVALID_LICENSES);
        }
        if(!license.isDeletable()){
            throw new IllegalArgumentException("The license cannot be removed");
        }

        validateMachineId();

        remove(Licenses.getLicenses(Arrays.asList(license)));
    }

    /**
     * The blacklist is refreshed before removal, so the hashes of the licenses being removed are
     * recorded; that is what later makes addLicenses reject them.
     */
    private void remove(final Licenses licenses) throws LocalStoreException
    {
        assert isMachineIdInitialized();
        assert licenses != null;
        assert !licenses.isEmpty();
        assert !licenses.containsUnDeletableLicense();

        refreshBlackList();
        setLocalLicenses(removeAll(licenses));
    }

    /**
     * Returns the stored collection without the licenses that removeAllSame treats as the same;
     * the caller persists the result.
     */
    private Licenses removeAll(
            final Licenses licenses) throws LocalStoreException
    {
        assert isMachineIdInitialized();
        assert licenses != null;
        assert !licenses.isEmpty();
        assert !licenses.containsUnDeletableLicense();

        return getLicenses().removeAllSame(licenses);
    }

    /**
     * Returns null when canBeAdded refuses the license, and addLicenses leaves null out of its
     * result. A license already stored goes through updateLicense, which keeps its first
     * installation date. A new one gets both installation date and last sync time set to the same
     * current time.
     */
    private License addLicense(final License license) throws LocalStoreException {
        if(license == null){
            throw new IllegalArgumentException(INVALID_LICENSES);
        }
        if(license.isDeactivation()){
            throw new IllegalArgumentException(String.format(ERR_DEACTIVATION_LICENSE, license.getActivationKey()));
        }

        validateMachineId();
        
        if(!canBeAdded(license)){
            return null;
        }

        final License.LicenseBuilder newLicenseBuilder = license.toLicenseBuilder();
        if(isStored(license))
        {
            return updateLicense(license);
        } else {
            final long currentTime = now();

            newLicenseBuilder.setInstallationDate(currentTime);
            newLicenseBuilder.setLastSyncTime(currentTime);

            final License newLicense = newLicenseBuilder.build();

            storeLicense(newLicense);
            return newLicense;
        }
    }

    /**
     * True for any license not yet stored; for a stored one, only if it is synchronizable. A
     * stored non-synchronizable license is therefore skipped silently.
     */
    private boolean canBeAdded(
            final License license) throws LocalStoreException{
        assert license != null;
        return (!isStored(license) || license.isSynchronizable());
    }

    /**
     * Runs in four steps. First it checks every activation against the blacklist, so one
     * blacklisted license aborts the call before anything changes. Next it removes deletable
     * deactivations, logging and skipping undeletable ones or failures. Then it adds the
     * activations, collecting those actually stored. Last it records the hashes of all stored
     * licenses in the blacklist.
     */
    @Override
    public final Licenses addLicenses(
            final Licenses licenses) throws LocalStoreException {
        if(licenses == null){
            throw new IllegalArgumentException(INVALID_LICENSES);
        }

        validateMachineId();

        final Licenses licensesToAdd = licenses.getActivationsOnly();
        for(final License license : licensesToAdd){
            // A blacklisted hash blocks the license only if it is not storeable multiple times and
            // no copy of it is stored now; a license still in the store goes down the update path.
            if(!license.isStoreableMultipleTimes() && !isStored(license) && getBlackList().contains(license.getHash())){
                throw new LicenseAlreadyStoredException(String.format(ERR_LICENSE_ALREADY_STORED, license.getActivationKey()));
            }
        }

        for(final License license : licenses.getDeactivationsOnly()){
            // A failure on one deactivation is logged, and the other removals and all additions
            // still go ahead.
            try{
                if(license.isDeletable()) {
                    removeLicense(license);
                } else {
                    LOG.warn(String.format(ERR_UNREMOVABLE_LICENSE, license, license.getLicenseType()));
                }
            }catch(final LocalStoreException e){
               LOG.warn("Removing of the license failed " + license, e);
            }
        }

        final List<License> addedLicenses = new ArrayList<>();
        for(final License license : licensesToAdd){
            final License addedLicense = addLicense(license);
            if(addedLicense != null){
                addedLicenses.add(addedLicense);
            }
        }

        // From here every stored license is blacklisted, so once removed it cannot be added again
        // unless it is storeable multiple times.
        refreshBlackList();

        return Licenses.getLicenses(addedLicenses);
    }

    /**
     * Adds the hash of each currently stored license; entries are never removed here.
     */
    private void refreshBlackList() throws LocalStoreException{
        for(final License license : getLicenses()){
            _blackList.add(license.getHash());
        }
    }

    /**
     * Returns the stored licenses minus those that getReplaceableLicenses reports for the given
     * license; storeLicense then appends the license itself.
     */
    private Licenses removeReplaceable(
            final License license) throws LocalStoreException {
        assert license != null;
        return getLicenses().removeAll(getLicenses().getReplaceableLicenses(license));
    }

    /**
     * Rewrites the stored license with a refreshed sync time and no rate check, unlike
     * tryMarkSynchronized; a license that is not stored is only logged.
     */
    @Override
    public final void markSynchronized(
            final License license) throws LocalStoreException {
        if(license == null){
            throw new IllegalArgumentException(INVALID_LICENSES);
        }

        validateMachineId();
        
        if(isStored(license)){
            updateLicense(license);
        } else {
            LOG.debug(String.format(SYNC_LICENSE_NOT_FOUND, license));
        }
    }

    /**
     * Returns false when the license is not stored or is not yet due. Whether it is due comes from
     * the stored copy's last sync time, not the argument's.
     */
    @Override
    public final boolean tryMarkSynchronized(
            final License license) throws LocalStoreException {
        if(license == null){
            throw new IllegalArgumentException(INVALID_LICENSES);
        }

        validateMachineId();
        
        if(!isStored(license)){
            LOG.debug(String.format(SYNC_LICENSE_NOT_FOUND, license));
            return false;
        }

        if(canBeSynchronized(license)){
            updateLicense(license);
        } else {
            LOG.debug(String.format(SYNC_TOO_FAST, license));
            return false;
        }

        return true;
    }

    /**
     * One gate covers the whole set. If at least one stored synchronizable license is due, every
     * synchronizable license is passed to markSynchronized, including ones not yet due. For
     * example, A is due and B was just synced: both are updated and the result is true. An empty
     * set returns false.
     */
    @Override
    public final boolean tryMarkSynchronized(
            final Licenses licenses) throws LocalStoreException {
        if(licenses == null){
            throw new IllegalArgumentException(INVALID_LICENSES);
        }

        // Checked only with assertions enabled; otherwise unsynchronizable licenses are just
        // skipped by the getSynchronizable loops.
        assert licenses.getSynchronizable().size() == licenses.size() : "The licenses contain at least one unsynchronizable license " + licenses;

        validateMachineId();
        
        if(!canBeSynchronized(licenses)){
            LOG.debug(String.format(SYNC_TOO_FAST, licenses));
            return false;
        }

        for(final License license : licenses.getSynchronizable()){
            markSynchronized(license);
        }
        
        return true;
    }

    /**
     * ORs the due flags of the stored synchronizable licenses; it starts false, so empty input or
     * input with nothing stored yields false.
     */
    private boolean canBeSynchronized(
            final Licenses licenses) throws LocalStoreException {
        assert licenses != null;
        boolean canBeSynchronized = false;

        for(final License license : licenses.getSynchronizable()){
            if(isStored(license)){
                canBeSynchronized |= canBeSynchronized(license);
            }
        }

        return canBeSynchronized;
    }

    /**
     * The stored copy's canBeSynchronized(now()) decides, so the last sync time in the store is
     * what counts.
     */
    private boolean canBeSynchronized(
            final License license) throws LocalStoreException {
        assert license != null;
        assert isStored(license);
        return getStoredLicense(license).canBeSynchronized(now());
    }

    private License getStoredLicense(
            final License license) throws LocalStoreException {
        assert license != null;
        assert isStored(license);
        return getLicenses().getSameLicense(license);
    }

    /**
     * The one clock for installation and sync timestamps, taken from TimeProvider.
     */
    protected final long now(){
        return TimeProvider.getCurrentTime();
    }

    /**
     * Keeps the stored installation date, so syncing or re-adding never resets it. The last sync
     * time moves forward to now only when the incoming value is older: incoming 100 at now 200
     * becomes 200, and incoming 300 at now 200 stays 300.
     */
    private License updateLicense(
            final License license) throws LocalStoreException {
        assert isMachineIdInitialized();
        assert license != null;
        assert isStored(license);
        
        final License.LicenseBuilder newLicenseBuilder = license.toLicenseBuilder();
        final long currentTime = now();

        newLicenseBuilder.setInstallationDate(getStoredLicense(license).getLicenseInstallationDate());

        if(newLicenseBuilder.getLastSyncTime() < currentTime){
            newLicenseBuilder.setLastSyncTime(currentTime);
        }

        final License newLicense = newLicenseBuilder.build();

        storeLicense(newLicense);
        return newLicense;
    }

    /**
     * Every single-license write goes through here and replaces the whole collection through
     * setLocalLicenses.
     */
    private void storeLicense(
            final License license) throws LocalStoreException {
        // Remove replaceable licenses and add the new one
        this.setLocalLicenses(removeReplaceable(license).add(license));
    }

    /**
     * Compares by containsSame; the getLicenses call also throws IllegalStateException when no
     * machine ID is set, even with assertions off.
     */
    protected final boolean isStored(
            final License license) throws LocalStoreException {
        assert isMachineIdInitialized();

        if(license == null){
            throw new IllegalArgumentException(INVALID_LICENSES);
        }

        return getLicenses().containsSame(license);
    }

    /**
     * Reads need a machine ID as well; subclasses must never return null from getLocalLicenses.
     */
    @Override
    public final Licenses getLicenses() throws LocalStoreException {
        validateMachineId();
        
        final Licenses licenses = getLocalLicenses();
        assert licenses != null;
        return licenses;
    }

    /**
     * Replaces the whole collection as given, with no blacklist refresh, no per-license checks and
     * no timestamp changes.
     */
    @Override
    public final void setLicenses(
            final Licenses licenses) throws LocalStoreException {
        validateMachineId();
        
        if(licenses == null){
            throw new IllegalArgumentException(INVALID_LICENSES);
        }

        setLocalLicenses(licenses);
    }
    
    
    /**
     * Throws an unchecked IllegalStateException rather than LocalStoreException, so callers do not
     * have to declare it.
     */
    private void validateMachineId() throws LocalStoreException{
        if(!isMachineIdInitialized()){
            throw new IllegalStateException("The machine ID is not initialized yet");
        }
    }
    
    private boolean isMachineIdInitialized() throws LocalStoreException{
        return getMachineId() != null;
    }
    
    /**
     * Subclasses must return a non-null collection; setLocalLicenses always receives the full new
     * collection, not a change set.
     */
    protected abstract Licenses getLocalLicenses() throws LocalStoreException;

    protected abstract void setLocalLicenses(
            final Licenses lm) throws LocalStoreException;

    /**
     * Drops any entry whose key matches ignoring case, appends the new one last and writes the
     * full list; stored "ABC","XYZ" plus new "abc" becomes "XYZ","abc". No machine ID is needed.
     */
    @Override
    public final void setProductInfo(final ProductInfo productInfo) throws LocalStoreException {
        if (productInfo == null) {
            throw new IllegalArgumentException("The product info cannot be null");
        }
        final List<ProductInfo> allProductInfo = new ArrayList<ProductInfo>();
        for (final ProductInfo info : this.getProductInfo()) {
            if (!info.getProductKey().equalsIgnoreCase(productInfo.getProductKey())) {
                allProductInfo.add(info);
            }
        }
        allProductInfo.add(productInfo);
        
        this.setProductInfo(allProductInfo);
    }
    
    protected abstract void setProductInfo(final List<ProductInfo> productInfos);
    
    /**
     * Matches keys exactly, case included, and returns the first hit; when there is none it falls
     * back to ProductInfo.getProductInfo(productKey) rather than null.
     */
    @Override
    public final ProductInfo getProductInfo(final String productKey) throws LocalStoreException {
        assert this.getProductInfo() != null;
        for (final ProductInfo productInfo : this.getProductInfo()) {
            if (productInfo.getProductKey().equals(productKey)) {
                return productInfo;
            }
        }
        
        return ProductInfo.getProductInfo(productKey);
    }
    
    /**
     * Copies the given hashes, so later changes to the caller's set have no effect; no machine ID
     * is needed.
     */
    @Override
    public void setBlackList(final Set<String> blackList) {
        if(blackList == null){
            throw new IllegalArgumentException("The black list cannot be null");
        }

        _blackList.clear();
        _blackList.addAll(blackList);
    }

    /**
     * Returns a read-only snapshot; later changes to the blacklist do not show up in it.
     */
    @Override
    public Set<String> getBlackList() {
        return Collections.unmodifiableSet(new LinkedHashSet<String>(_blackList));
    }
}
