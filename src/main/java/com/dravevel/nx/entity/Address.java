/*
 * Plain data holder for one contact card, whose fields have only getters, so values arrive through
 * reflection-based JSON mapping such as the Gson call in CardActivity, while toString serves
 * logging.
 */
package com.dravevel.nx.entity;

public class Address {
    private String position;
    private String unit;
    private String fax;
    private String address;
    private String email;
    private String tel;
    private String name;
    /**
     * CardActivity passes this to FragmentOne under the bundle key code.
     */
    private String postCode;
    private String qq;
    /**
     * CardActivity passes this under the bundle key phone, so FragmentOne shows it in its phone
     * view.
     */
    private String mobile;
    private String weChat;

    public String getPosition() {
        return position;
    }

    public String getUnit() {
        return unit;
    }

    public String getFax() {
        return fax;
    }

    public String getAddress() {
        return address;
    }

    public String getEmail() {
        return email;
    }

    public String getTel() {
        return tel;
    }

    public String getName() {
        return name;
    }

    public String getPostCode() {
        return postCode;
    }

    public String getQq() {
        return qq;
    }

    public String getMobile() {
        return mobile;
    }

    public String getWeChat() {
        return weChat;
    }

    @Override
    public String toString() {
        // Null fields print as the text null inside the quotes, because string concatenation
        // renders null literally.
        return "Address{" +
                "position='" + position + '\'' +
                ", unit='" + unit + '\'' +
                ", fax='" + fax + '\'' +
                ", address='" + address + '\'' +
                ", email='" + email + '\'' +
                ", tel='" + tel + '\'' +
                ", name='" + name + '\'' +
                ", postCode='" + postCode + '\'' +
                ", qq='" + qq + '\'' +
                ", mobile='" + mobile + '\'' +
                ", weChat='" + weChat + '\'' +
                '}';
    }
}
