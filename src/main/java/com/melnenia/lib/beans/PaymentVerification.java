/*
 * Carries a payment verification reply that Jackson maps straight onto its fields, ignoring
 * unknown properties, with getters and setters for app code. Several flags arrive as strings and
 * the is methods turn them into booleans: "1" means true for needAdvice, needUpdate and
 * needUpdateCatalogue, while showCustomerDetails uses "0" to hide the details and "2" to let them
 * be skipped. DolData is a nested holder of five string values.
 */
package com.melnenia.lib.beans;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * Getter, is-getter and setter visibility are NONE, so JSON property names come from the field
 * names, such as cheque_number, aid_labels and isEmv, not from the accessor names.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class PaymentVerification {

    private String message;
    private String number;
    private String approval;
    private String created;
    private String cheque_number;
    /**
     * needUpdate, needUpdateCatalogue and showCustomerDetails have no getter for the raw string,
     * so callers only see their boolean forms.
     */
    private String needUpdate;
    private String needUpdateCatalogue;
    /**
     * Unlike the other string flags, needAdvice is exposed both raw and as a boolean.
     */
    private String needAdvice;
    private PayerInfo payerInfo;
    private String showCustomerDetails;
    private String aid;
    private String cid;
    private String pan;
    private String rrn;
    private String tvr;
    private String tc;
    private String code;
    private String companyName;
    private String inn;
    private List<String> aid_selection_commands;
    private List<String> aid_labels;
    private String cardLabel;
    private DolData dol;
    private String iccRelatedData;
    private String interval;
    private String fw_sk;
    private  String fw_kcv;
    /**
     * A plain boolean, unlike the string flags above; when the JSON has no isEmv it stays false.
     */
    private boolean isEmv;


    public String getTc() {
        return tc;
    }

    public void setTc(String tc) {
        this.tc = tc;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getTvr() {
        return tvr;
    }

    public void setTvr(String tvr) {
        this.tvr = tvr;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getInn() {
        return inn;
    }

    public void setInn(String inn) {
        this.inn = inn;
    }

    public String getCardLabel() {
        return cardLabel;
    }

    public void setCardLabel(String cardLabel) {
        this.cardLabel = cardLabel;
    }

    /**
     * True only for exactly "1"; null, empty or any other text such as "true" gives false.
     */
    public boolean isNeedAdvice() {
        return needAdvice != null && needAdvice.equals("1");
    }

    public String getNeedAdvice() {
        return needAdvice;
    }

    public void setNeedAdvice(String needAdvice) {
        this.needAdvice = needAdvice;
    }

    public DolData getDol() {
        return dol;
    }

    public void setDol(DolData dol) {
        this.dol = dol;
    }

    public String getInterval() {
        return interval;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }

    public String getRrn() {
        return rrn;
    }

    public void setRrn(String rrn) {
        this.rrn = rrn;
    }

    public String getPan() {
        return pan;
    }

    public void setIccRelatedData(String _iccRelatedData) {
        iccRelatedData = _iccRelatedData;
    }

    public String getIccRelatedData() {
        return iccRelatedData;
    }

    public String getFw_sk() {
        return fw_sk;
    }

    public void setFw_sk(String fw_sk) {
        this.fw_sk = fw_sk;
    }

    public String getFw_kcv() {
        return fw_kcv;
    }

    public void setFw_kcv(String fw_kcv) {
        this.fw_kcv = fw_kcv;
    }

    public void setPan(String _pan) {
        pan = _pan;
    }

    public String getCheque_number() {
        return cheque_number;
    }

    public void setCheque_number(String cheque_number) {
        this.cheque_number = cheque_number;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    /**
     * Returns the stored list itself, so changes made through it by a caller show up in this
     * object.
     */
    public List<String> getAid_selection_commands() {
        return aid_selection_commands;
    }

    public void setAid_selection_commands(List<String> aid_selection_commands) {
        this.aid_selection_commands = aid_selection_commands;
    }

    public List<String> getAid_labels() {
        return aid_labels;
    }

    public void setAid_labels(List<String> aid_labels) {
        this.aid_labels = aid_labels;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getApproval() {
        return approval;
    }

    public void setApproval(String approval) {
        this.approval = approval;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    /**
     * Same rule as isNeedAdvice, written with TextUtils.isEmpty, which also covers null, so "1" is
     * the only true value.
     */
    public boolean isNeedUpdate() {
        return !TextUtils.isEmpty(needUpdate) && needUpdate.equals("1");
    }

    public void setNeedUpdate(String needUpdate) {
        this.needUpdate = needUpdate;
    }

    public PayerInfo getPayerInfo() {
        return payerInfo;
    }

    public void setPayerInfo(PayerInfo payerInfo) {
        this.payerInfo = payerInfo;
    }

    /**
     * Defaults to true: null, empty and every value except "0" show the details, so "2" shows them
     * as well.
     */
    public boolean isShowCustomerDetails() {
        if (TextUtils.isEmpty(showCustomerDetails)) {
            return true;
        }
        return !showCustomerDetails.equals("0");
    }

    /**
     * True only for "2". Read with isShowCustomerDetails this gives three states: "0" hides the
     * details, "2" shows them but allows skipping, and anything else shows them without skipping.
     */
    public boolean isCanSkipCustomerDetails() {
        if (TextUtils.isEmpty(showCustomerDetails)) {
            return false;
        }
        return showCustomerDetails.equals("2");
    }

    public void setShowCustomerDetails(String showCustomerDetails) {
        this.showCustomerDetails = showCustomerDetails;
    }

    /**
     * Filled only from JSON, since needUpdateCatalogue has no setter; true just for "1".
     */
    public boolean isNeedUpdateCatalog() {
        return !TextUtils.isEmpty(needUpdateCatalogue) && needUpdateCatalogue.equals("1");
    }

    public boolean isEmv() {
        return isEmv;
    }

    public void setIsEmv(boolean isEmv) {
        this.isEmv = isEmv;
    }

    /**
     * Non-static inner class, so each DolData belongs to an enclosing PaymentVerification and must
     * be created through one, as in pv.new DolData().
     */
    public class DolData {

        private String _71;
        private String _72;
        private String _91;
        private String _89;
        private String _8A;


        public String get_71() {
            return _71;
        }

        public void set_71(String _71) {
            this._71 = _71;
        }

        public String get_72() {
            return _72;
        }

        public void set_72(String _72) {
            this._72 = _72;
        }

        public String get_91() {
            return _91;
        }

        public void set_91(String _91) {
            this._91 = _91;
        }

        public String get_89() {
            return _89;
        }

        public void set_89(String _89) {
            this._89 = _89;
        }

        public String get_8A() {
            return _8A;
        }

        public void set_8A(String _8A) {
            this._8A = _8A;
        }

    }

}
