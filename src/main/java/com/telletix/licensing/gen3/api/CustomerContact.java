package com.telletix.licensing.gen3.api;

/**
 * Customer's contact details
 *
 */
public class CustomerContact {

    /**
     * Built through the validating factory during class initialization. It is shared by every
     * getEmptyContanct() call, and its fields are final Strings, so it cannot change.
     */
    private static final CustomerContact EMPTY = CustomerContact.getCustomerContact("", "", "", "");

    private final String _companyName;
    private final String _name;
    private final String _phoneNumber;
    private final String _emailAddress;

    /**
     * Get the shared customer contact instance with all fields empty.
     * 
     * @return The customer contact instance with all fields empty.
     */
    public static final CustomerContact getEmptyContanct() {
        return EMPTY;
    }

    /**
     * Returns new customer contact and validates input parameters
     * 
     * @param companyName 
     * @param name
     * @param phoneNumber
     * @param emailAddress
     */
    public static CustomerContact getCustomerContact(String companyName, String name, String phoneNumber,
                                                     String emailAddress) {

        // Null fields are rejected, but empty strings are accepted.
        if (companyName == null) {
            throw new IllegalArgumentException("Validation of the company name failed; please contact the TelleTix support for help");
        }
        if (name == null) {
            throw new IllegalArgumentException("Validation of the customer's name failed; please contact the TelleTix support for help");
        }
        if (phoneNumber == null) {
            throw new IllegalArgumentException("Validation of the customer's phone number failed; please contact the TelleTix support for help");
        }
        if (emailAddress == null) {
            throw new IllegalArgumentException("Validation of the customer's email adress failed; please contact the TelleTix support for help");
        }

        return new CustomerContact(companyName, name, phoneNumber, emailAddress);
    }

    /**
     * Unlike getCustomerContact, the builder ignores null input and keeps the previous value, so
     * build() cannot pass null to the constructor.
     */
    public static class BUILDER {

        private String _companyName;
        private String _name;
        private String _phoneNumber;
        private String _emailAddress;

        //set the some defaults in order not to get the NPEs in tests and client code
        {
            // This instance initializer runs before any setter, so every field starts as "" rather
            // than null.
            _companyName = _name = _phoneNumber = _emailAddress = "";
        }

        /**
         * Set the customer company name in builder
         * 
         * @param companyName the customer company name
         * 
         * @return the instance of builder
         */
        public BUILDER setCompanyName(String companyName) {

            // A null argument leaves the current value in place rather than clearing it.
            if (companyName != null) {
                _companyName = companyName;
            }

            return this;
        }

        /**
         * Set the customer name in builder
         * 
         * @param name the customer name
         * 
         * @return the instance of builder
         */
        public BUILDER setName(String name) {

            if (name != null) {
                _name = name;
            }

            return this;
        }

        /**
         * Set the customer phone number in builder
         * 
         * @param phoneNumber the customer phone number
         * 
         * @return the instance of builder
         */
        public BUILDER setPhoneNumber(String phoneNumber) {

            if (phoneNumber != null) {
                _phoneNumber = phoneNumber;
            }

            return this;
        }

        /**
         * Set the customer e-mail address in builder
         * 
         * @param emailAddress the customer e-mail address
         * 
         * @return the instance of builder
         */
        public BUILDER setEmailAddress(String emailAddress) {

            if (emailAddress != null) {
                _emailAddress = emailAddress;
            }

            return this;
        }

        /**
         * Build the instance of the customer contact according to current state of builder
         * 
         * @return the instance of customer contact. Never returns null
         */
        public CustomerContact build() {
            return new CustomerContact(_companyName, _name, _phoneNumber, _emailAddress);
        }
    }
    
    /**
     * Both paths into here pass non-null strings. hashCode, equals and toString dereference the
     * fields without null checks, so that must hold.
     */
    private CustomerContact(String companyName, String name, String phoneNumber, String emailAdress) {
        assert companyName != null : "companyName cannot be a null!";
        assert name != null : "name cannot be a null!";
        assert phoneNumber != null : "phoneNumber cannot be a null!";
        assert emailAdress != null : "emailAdress cannot be a null!";

        this._companyName = companyName;
        this._name = name;
        this._phoneNumber = phoneNumber;
        this._emailAddress = emailAdress;
    }

    public String getCompanyName() {
        return _companyName;
    }

    public String getName() {
        return _name;
    }

    public String getPhoneNumber() {
        return _phoneNumber;
    }

    public String getEmailAddress() {
        return _emailAddress;
    }
    
    /**
     * Returns the new builder initialized with data from instance 
     * @return the new builder initialized with data from instance. 
     */
    public BUILDER getBuilder(){
        // Writes the fields directly. Later changes to the returned builder create new instances
        // and never touch this one.
        BUILDER builder = new BUILDER();
        builder._companyName = this._companyName;
        builder._emailAddress = this._emailAddress;
        builder._name = this._name;
        builder._phoneNumber = this._phoneNumber;
        return builder;
    }
    
    @Override
    public int hashCode() {
        int hash = 7;
        // Hashes the same four fields that equals compares.
        hash = 31 * hash + _companyName.hashCode();
        hash = 31 * hash + _emailAddress.hashCode();
        hash = 31 * hash + _name.hashCode();
        hash = 31 * hash + _phoneNumber.hashCode();
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        // instanceof rather than getClass(), so an instance of a subclass can equal a plain
        // CustomerContact with the same fields.
        if (!(obj instanceof CustomerContact)){
            return false;
        }
        
        //The object is instanceof this class.
        CustomerContact customer = (CustomerContact)obj;
        
        return _companyName.equals(customer.getCompanyName()) &&
                _emailAddress.equals(customer.getEmailAddress()) &&
                _name.equals(customer.getName()) &&
                _phoneNumber.equals(customer.getPhoneNumber());
    }
    
    @Override
    public String toString() {
        // 1024 is only the starting capacity; the builder grows if the fields are longer.
        StringBuilder str = new StringBuilder(1024);
        str.append("CustomerContact[");
        
        str.append("User name: ").append('\"').append(_name).append("\",");
        str.append("Email: ").append('\"').append(_emailAddress).append("\",");
        str.append("Phone number: ").append('\"').append(_phoneNumber).append("\",");
        str.append("Company name: ").append('\"').append(_companyName).append('\"');
        str.append(']');
        
        return str.toString();
    }
}
