package com.beltero.bean;

import java.util.List;

/**
 * The geocode reply for a latitude and longitude, read with Gson.
 */
public class LocationBylatlngBean {
    private List<ResultsBean> results;

    public List<ResultsBean> getResults() {
        return results;
    }

    public static class ResultsBean {
        private String formatted_address;
        private List<AddressComponentsBean> address_components;

        public String getFormatted_address() {
            return formatted_address;
        }

        public List<AddressComponentsBean> getAddress_components() {
            return address_components;
        }

        public static class AddressComponentsBean {
            private String long_name;

            public String getLong_name() {
                return long_name;
            }
        }
    }
}
