/*
 * Holds the data for the course detail screen: the course package with its stats and HTML
 * introduction, and the company that offers it. Only the company bean is Parcelable, so only it
 * can travel inside a Bundle. Its three strings are written and read back in the same order.
 */
package com.selritra.moldedtalent.net.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 说明：课程详情
 */
public class CourseDetailWebResponse {
    private AppCoursePackageBean appCoursePackage;

    private AppCourseCompanyBean appCourseCompany;

    public AppCoursePackageBean getAppCoursePackage() {
        return appCoursePackage;
    }

    public AppCourseCompanyBean getAppCourseCompany() {
        return appCourseCompany;
    }

    /**
     * 课程包
     */
    public static class AppCoursePackageBean {
        private String name;

        private String watchQuantity;

        private String isCollect;//"1"为已收藏

        private String isSignup;//"1"为已报名

        private String goodsUniqueCode;

        private String introduce;//课程介绍（HTML）

        public String getName() {
            return name;
        }

        public String getWatchQuantity() {
            return watchQuantity;
        }

        public String getIsCollect() {
            return isCollect;
        }

        public String getIsSignup() {
            return isSignup;
        }

        public String getGoodsUniqueCode() {
            return goodsUniqueCode;
        }

        public String getIntroduce() {
            return introduce;
        }
    }

    /**
     * 机构，作为Fragment参数传递
     */
    public static class AppCourseCompanyBean implements Parcelable {
        private String compName;

        private String courseQuantity;

        private String fansQuantity;

        /**
         * A no-argument constructor for normal creation; the Parcel constructor below is used only
         * by CREATOR.
         */
        public AppCourseCompanyBean() {
        }

        protected AppCourseCompanyBean(Parcel in) {
            // Reads must follow the write order in writeToParcel: compName, courseQuantity,
            // fansQuantity. Swapping two lines would put, say, the fan count into courseQuantity.
            compName = in.readString();
            courseQuantity = in.readString();
            fansQuantity = in.readString();
        }

        /**
         * Android looks up this static CREATOR field by name to rebuild instances and arrays from
         * a Parcel.
         */
        public static final Creator<AppCourseCompanyBean> CREATOR = new Creator<AppCourseCompanyBean>() {
            @Override
            public AppCourseCompanyBean createFromParcel(Parcel in) {
                return new AppCourseCompanyBean(in);
            }

            @Override
            public AppCourseCompanyBean[] newArray(int size) {
                return new AppCourseCompanyBean[size];
            }
        };

        public String getCompName() {
            return compName;
        }

        public String getCourseQuantity() {
            return courseQuantity;
        }

        public String getFansQuantity() {
            return fansQuantity;
        }

        @Override
        public int describeContents() {
            // Returns 0 because the bean holds no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(compName);
            dest.writeString(courseQuantity);
            dest.writeString(fansQuantity);
        }
    }
}
