package com.calvemex.smarthome.bean;

import java.util.List;

/**
 * The area tree of user/area/get, read by Gson: one country with its provinces, each with its cities. The field
 * names are the server's keys. toString gives the name the city picker shows for each level.
 */
public class AllCityBean {
    /**
     * Gson fills these fields by reflection, and there are no setters. A key missing from the
     * reply leaves its field null, so toString can return null.
     */
    private String country;
    private List<ProvinceBean> province;

    public String getCountry() {
        return country;
    }

    public List<ProvinceBean> getProvince() {
        return province;
    }

    @Override
    public String toString() {
        return country;
    }

    public static class ProvinceBean {
        private String provinceID;
        private String provinceName;
        /**
         * Gson leaves this list null, not empty, when the reply has no "city" key. Check it before
         * iterating.
         */
        private List<CityBean> city;

        public String getProvinceID() {
            return provinceID;
        }

        public List<CityBean> getCity() {
            return city;
        }

        @Override
        public String toString() {
            return provinceName;
        }

        public static class CityBean {
            private String cityID;
            /**
             * This is the city's own name. It is a separate field from the province's "city" list,
             * although both use the same key at different levels.
             */
            private String city;

            public String getCityID() {
                return cityID;
            }

            public String getCity() {
                return city;
            }

            @Override
            public String toString() {
                return city;
            }
        }
    }
}
