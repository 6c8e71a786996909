package com.beltero.bean;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

/**
 * The area list (assets/areaList.json), read with fastjson: provinces, their cities and the
 * cities' districts.
 */
public class PickerViewBean {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    public static class ResultBean implements IPickerViewData {
        private String ID;
        private String Text;
        private String ParentID;
        private List<CityListFormatBean> CityListFormat;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getText() {
            return Text;
        }

        public void setText(String text) {
            Text = text;
        }

        public String getParentID() {
            return ParentID;
        }

        public void setParentID(String parentID) {
            ParentID = parentID;
        }

        public List<CityListFormatBean> getCityListFormat() {
            return CityListFormat;
        }

        public void setCityListFormat(List<CityListFormatBean> cityListFormat) {
            CityListFormat = cityListFormat;
        }

        @Override
        public String getPickerViewText() {
            return Text;
        }

        public static class CityListFormatBean {
            private String ID;
            private String Text;
            private String Value;
            private List<AreaListFormatBean> AreaListFormat;

            public String getID() {
                return ID;
            }

            public void setID(String ID) {
                this.ID = ID;
            }

            public String getText() {
                return Text;
            }

            public void setText(String text) {
                Text = text;
            }

            public String getValue() {
                return Value;
            }

            public void setValue(String value) {
                Value = value;
            }

            public List<AreaListFormatBean> getAreaListFormat() {
                return AreaListFormat;
            }

            public void setAreaListFormat(List<AreaListFormatBean> areaListFormat) {
                AreaListFormat = areaListFormat;
            }

            public static class AreaListFormatBean {
                private String ID;
                private String Text;
                private String Value;

                public String getID() {
                    return ID;
                }

                public void setID(String ID) {
                    this.ID = ID;
                }

                public String getText() {
                    return Text;
                }

                public void setText(String text) {
                    Text = text;
                }

                public String getValue() {
                    return Value;
                }

                public void setValue(String value) {
                    Value = value;
                }
            }
        }
    }
}
