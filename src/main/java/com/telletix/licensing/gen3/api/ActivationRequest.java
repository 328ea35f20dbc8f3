package com.telletix.licensing.gen3.api;

/**
 * Contains the user input for license activation.
 * <p>
 * Use {@link #getBuilder()} to get an {@link ActivationRequestBuilder} 
 * instance, set the properties step by step and call 
 * {@link ActivationRequestBuilder#build()} to get the 
 * {@link ActivationRequest} instance. Once you build class instance by 
 * this method, you can change the {@link ActivationRequestBuilder} 
 * state in any way. 
 * <p>
 * Please, check the class properties to know which parameters of this
 * class are mandatory and should be provided by the user of this class.
 */
public final class ActivationRequest {
    /**
     * The parameter to activate all user activation details on the server 
     * side 
     */
    private static final int ACTIVATE_ALL = -1;

    /**
     * Values are copied from the builder once, in the constructor, so later builder changes do not
     * affect a built request.
     */
    private final String _activationKey;
    private final String _productKey;
    private final ProductVersion _productVersion;
    private final int _licenseTemplateVersion;
    private final long _buildDate;
    private final CustomerContact _customerContactDetails;
    private final int _amountToActivate;

    /**
     * Get the instance of the {@link ActivationRequestBuilder} for future 
     * construction of the {@link ActivationRequest} instances. 
     */
    public static ActivationRequestBuilder getBuilder() {
        return new ActivationRequestBuilder();
    }

    public final static class ActivationRequestBuilder {

        private String _activationKey;
        private String _productKey;
        private ProductVersion _productVersion;
        /**
         * Boxed so that "not set" is null. Zero is a valid template version and build date, so a
         * primitive default could not tell unset from set.
         */
        private Integer _licenseTemplateVersion;
        private Long _buildDate;
        private CustomerContact _customerContactDetails;
        /**
         * Primitive, so it defaults to 0 and build() never rejects a missing amount; a request
         * built without it asks for zero activations.
         */
        private int _amountToActivate;

        private ActivationRequestBuilder() {
            // empty
        }
        
        /**
         * Each of these getters throws IllegalStateException until its setter has run; build()
         * relies on this to reject an incomplete builder.
         */
        public String getActivationKey() {
            if (_activationKey == null) {
                throw new IllegalStateException("The activation key is not initialized");
            }
            return _activationKey;
        }
        /**
         * Set the activation key to activate the software. 
         * @param activationKey the support validation key for the given
         * product. Cannot be <b>null</b> or <b>empty</b>.
         */
        public ActivationRequestBuilder setActivationKey(String activationKey) {
            if (activationKey == null) {
                throw new IllegalArgumentException("The activation key cannot be null");
            }
            if (activationKey.isEmpty()) {
                throw new IllegalArgumentException("The activation key cannot be empty");
            }
            _activationKey = activationKey;
            return this;
        }

        public String getProductKey() {
            if (_productKey == null) {
                throw new IllegalStateException("The product key is not initialized");
            }
            return _productKey;
        }
        /**
         * Set the supported product key to activate the license for.
         * @param productKey the supported product key to activate the 
         * license for. Cannot be <b>null</b> or <b>empty</b>.
         */
        public ActivationRequestBuilder setProductKey(String productKey) {
            if (productKey == null) {
                throw new IllegalArgumentException("The product key cannot be null");
            }
            
            if (productKey.isEmpty()) {
                throw new IllegalArgumentException("The product key cannot be empty");
            }
            
            _productKey = productKey;
            return this;
        }

        public ProductVersion getProductVersion() {
            if (_productVersion == null) {
                throw new IllegalStateException("The product version is not initialized");
            }
            return _productVersion;
        }
        /**
         * Set the product version to activate the license for.
         * @param productVersion the product version to activate the license
         * for. Cannot be <b>null</b>.
         */
        public ActivationRequestBuilder setProductVersion(ProductVersion productVersion) {
            if (productVersion == null) {
                throw new IllegalArgumentException("The product version cannot be null");
            }
            _productVersion = productVersion;
            return this;
        }

        public int getLicenseTemplateVersion() {
            if (_licenseTemplateVersion == null) {
                throw new IllegalStateException("The license template version is not initialized");
            }
            // The null case is excluded above, so unboxing here cannot throw.
            return _licenseTemplateVersion;
        }
        /**
         * Set the license template version to activate the license for.
         * @param licenseTemplateVersion the license template version to activate
         * the license for. Cannot be negative.
         */
        public ActivationRequestBuilder setLicenseTemplateVersion(int licenseTemplateVersion) {
            if (licenseTemplateVersion < 0) {
                throw new IllegalArgumentException(
                        "The license template version cannot be negative number");
            }
            _licenseTemplateVersion = licenseTemplateVersion;
            return this;
        }

        public long getBuildDate() {
            if (_buildDate == null) {
                throw new IllegalStateException("The build date is not initialized");
            }
            return _buildDate;
        }
        /**
         * Set the product build date to activate the license for.
         * @param buildDate the product build date to activate the license
         * for. Cannot be negative.
         */
        public ActivationRequestBuilder setBuildDate(long buildDate) {
            if (buildDate < 0) {
                throw new IllegalArgumentException(
                        "The product build date cannot be negative number");
            }
            _buildDate = buildDate;
            return this;
        }

        public CustomerContact getCustomerContactDetails() {
            if (_customerContactDetails == null) {
                throw new IllegalStateException("The customer contact is not initialized");
            }
            return _customerContactDetails;
        }
        /**
         * Set the customer contact details
         * @param customerContactDetails the customer contact details to
         * activate the license for. Cannot be <b>null</b>.
         */
        public ActivationRequestBuilder setCustomerContactDetails(
                CustomerContact customerContactDetails) {
            if (customerContactDetails == null) {
                throw new IllegalArgumentException(
                        "The customer contact details cannot be null");
            }
            _customerContactDetails = customerContactDetails;
            return this;
        }

        public int getAmountToActivate() {
            return _amountToActivate;
        }
        /**
         * Set the amount of the activation for the license to be
         * activated.
         * @param amountToActivate the amount of the activations for the 
         * license to be activated. For activating all assigned licenses 
         * please, use the {@link #activateAll()} method.
         */
        public ActivationRequestBuilder setAmountToActivate(int amountToActivate) {
            // Negative input is rejected, so -1 can only come from activateAll(). This setter and
            // activateAll() overwrite each other, and the last call wins.
            if (amountToActivate < 0) {
                throw new IllegalArgumentException(
                        "The amount to activate cannot be negative number");
            }
            _amountToActivate = amountToActivate;
            return this;
        }
        /**
         * Set the activation for all assigned licenses for the license 
         * to be activated.
         */
        public ActivationRequestBuilder activateAll() {
            _amountToActivate = ACTIVATE_ALL;
            return this;
        }
        /**
         * Whether all assigned licenses to be activated.
         * @return <b>true</b> if all assgiened licenses have to be activated,
         * <br/><b>false</b> otherwise.
         */
        public boolean isActivateAll() {
            // Only true after activateAll(); a later setAmountToActivate clears it.
            return (_amountToActivate == ACTIVATE_ALL);
        }

        /**
         * Construct the actual {@link ActivationRequest} instance with 
         * according to the current setting for the methods of 
         * {@link ActivationRequestBuilder} class.
         * @throws {@link IllegalStateException} if you fail to initialize any
         * of this properties:
         * <ul>
         * <li>activation key</li>
         * <li>product key</li>
         * <li>product version</li>
         * <li>license template version</li>
         * <li>build date</li>
         * <li>customer contact details</li>
         * </ul>
         */
        public ActivationRequest build() {
            // The builder stays usable after this call; each build() creates a new request from
            // the current state.
            return new ActivationRequest(this);
        }
    }

    /**
     * The getters are called in this order, so the first unset property in this sequence is the
     * one reported: activation key, product key, build date, contact, template version, product
     * version. The amount getter never throws.
     */
    private ActivationRequest(ActivationRequestBuilder builder) {
        _activationKey = builder.getActivationKey();
        _productKey = builder.getProductKey();
        _amountToActivate = builder.getAmountToActivate();
        _buildDate = builder.getBuildDate();
        _customerContactDetails = builder.getCustomerContactDetails();
        _licenseTemplateVersion = builder.getLicenseTemplateVersion();
        _productVersion = builder.getProductVersion();
    }
    
    public String getActivationKey() {
        assert _activationKey != null;
        assert !_activationKey.isEmpty();
        return _activationKey;
    }

    public String getProductKey() {
        assert _productKey != null;
        assert !_productKey.isEmpty();
        return _productKey;
    }

    public ProductVersion getProductVersion() {
        assert _productVersion != null;
        return _productVersion;
    }

    public int getLicenseTemplateVersion() {
        assert _licenseTemplateVersion >= 0;
        return _licenseTemplateVersion;
    }

    public long getBuildDate() {
        assert _buildDate >= 0L;
        return _buildDate;
    }

    public CustomerContact getCustomerContactDetails() {
        assert _customerContactDetails != null;
        return _customerContactDetails;
    }

    public int getAmountToActivate() {
        // -1 (ACTIVATE_ALL) is the only negative value allowed.
        assert _amountToActivate >= 0 || _amountToActivate == ACTIVATE_ALL;
        return _amountToActivate;
    }

    /**
     * These contact getters read from the contact object given at build time.
     */
    public String getContactName() {
        assert _customerContactDetails != null;
        return _customerContactDetails.getName();
    }

    public String getCompanyName() {
        assert _customerContactDetails != null;
        return _customerContactDetails.getCompanyName();
    }

    public String getContactPhoneNumber() {
        assert _customerContactDetails != null;
        return _customerContactDetails.getPhoneNumber();
    }

    public String getContactEmail() {
        assert _customerContactDetails != null;
        return _customerContactDetails.getEmailAddress();
    }

    @Override
    public String toString() {
        return "ActivationRequest [activationKey=" + _activationKey +
               ", productKey=" + _productKey + ", productVersion=" + _productVersion +
               ", licenseTemplateVersion=" + _licenseTemplateVersion + ", buildDate=" +
               _buildDate + ", customerContactDetails=" + _customerContactDetails +
               ", amountToActivate=" + _amountToActivate + "]";
    }

    @Override
    public int hashCode() {
        // Uses the same seven fields as equals. The long build date is folded by XORing its high
        // 32 bits into the low ones. For example, 0x100000002 gives 0x100000002 ^ 0x1 =
        // 0x100000003, which casts to 3.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((_activationKey == null) ? 0 : _activationKey.hashCode());
        result = prime * result + _amountToActivate;
        result = prime * result + (int)(_buildDate ^ (_buildDate >>> 32));
        result = prime * result +
                 ((_customerContactDetails == null) ? 0 : _customerContactDetails.hashCode());
        result = prime * result + _licenseTemplateVersion;
        result = prime * result + ((_productKey == null) ? 0 : _productKey.hashCode());
        result = prime * result + ((_productVersion == null) ? 0 : _productVersion.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Because the class is final, comparing classes here has the same effect as instanceof
        // apart from null.
        if (getClass() != obj.getClass())
            return false;
        ActivationRequest other = (ActivationRequest)obj;
        if (_activationKey == null) {
            if (other._activationKey != null)
                return false;
        } else if (!_activationKey.equals(other._activationKey))
            return false;
        if (_amountToActivate != other._amountToActivate)
            return false;
        if (_buildDate != other._buildDate)
            return false;
        if (_customerContactDetails == null) {
            if (other._customerContactDetails != null)
                return false;
        } else if (!_customerContactDetails.equals(other._customerContactDetails))
            return false;
        if (_licenseTemplateVersion != other._licenseTemplateVersion)
            return false;
        if (_productKey == null) {
            if (other._productKey != null)
                return false;
        } else if (!_productKey.equals(other._productKey))
            return false;
        if (_productVersion == null) {
            if (other._productVersion != null)
                return false;
        } else if (!_productVersion.equals(other._productVersion))
            return false;
        return true;
    }
}
