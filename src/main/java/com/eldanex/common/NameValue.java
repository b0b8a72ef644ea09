package com.eldanex.common;

import com.eldanex.common.util.CommonToStringStyle;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * The name value pair base object. 
 */
public class NameValue {

        /** The name String. */
        String _name;

        /** The value String. */
        String _value;
        
        /** The old value String. */
        String _oldValue;

        /**
         * Default constructor, constructs an empty name value.
         */
        public NameValue()
        {
            // All three fields stay null here. The getters and toString then report null.
            super();
        }

        /**
         * Construct a name value with the given values.
         * @param name the name of the name value.
         * @param value the value of the name value.
         */
        public NameValue(String name, String value)
        {
            _name = name;
            _value = value;
        }

        /**
         * Construct a name value with the given values.
         * @param name the name of the name value.
         * @param oldValue the old value of the name value.
         * @param value the new or updated value of the name value.
         */
        public NameValue(String name, String oldValue, String value)
        {
            _name = name;
            // Only this constructor and setOldValue set the old value. Every other constructor
            // leaves it null, so callers cannot count on it holding a previous value.
            _oldValue = oldValue;
            _value = value;
        }

        /**
         * Construct a name value with the given values.
         * @param name the name of the name value.
         * @param value the value of the name value.
         */
        public NameValue(String name, int value)
        {
            _name = name;
            // Stored as decimal text, e.g. -5 becomes "-5". The long overload does the same.
            _value = Integer.toString(value);
        }

        /**
         * Construct a name value with the given values.
         * @param name the name of the name value.
         * @param value the value of the name value.
         */
        public NameValue(String name, boolean value)
        {
            _name = name;
            // Stored as the text "true" or "false".
            _value = String.valueOf(value);
        }

        /**
         * Construct a name value with the given values.
         * @param name the name of the name value.
         * @param value the value of the name value.
         */
        public NameValue(String name, long value)
        {
            _name = name;
            _value = Long.toString(value);
        }

        /**
         * Set the name of the name value.
         * @param name the name 
         */
        public void setName(String name) {
            this._name = name;
        }

        /**
         * Get the name of the name value.
         * @return the name
         */
        public String getName() {
            return this._name;
        }

        /**
         * Set the value of the name value.
         * @param value the value 
         */
        public void setValue(String value) {
            this._value = value;
        }

        /**
         * Get the value of the name value.
         * @return the value
         */
        public String getValue() {
            return this._value;
        }

        /**
         * Null is accepted and kept as is, like the other setters.
         */
        public void setOldValue(String oldValue) {
            this._oldValue = oldValue;
        }

        public String getOldValue() {
            return _oldValue;
        }

        /**
         * Return a formatted string representation of this NameValue
         * @return a formatted string representation of an NameValue
         */
        @Override
        public String toString()
        {
            // Reflection includes every field, so the old value appears even when it is null. The
            // layout comes from the shared common style.
            return ToStringBuilder.reflectionToString(this, CommonToStringStyle.getStyle());
        }
        
}
