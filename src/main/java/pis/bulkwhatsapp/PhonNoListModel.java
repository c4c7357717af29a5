/*
 * Holds one row for Swipe_phoneNoAdepter: a phone number and the number shown beside it. The
 * constructor takes the count first and the phone number second.
 */
package pis.bulkwhatsapp;

public class PhonNoListModel {
    String phonNo;
    int NoCount;

    public PhonNoListModel(int noCount, String phonNo) {
        this.phonNo = phonNo;
        NoCount = noCount;
    }

    public String getPhonNo() {
        return phonNo;
    }

    public void setPhonNo(String phonNo) {
        this.phonNo = phonNo;
    }

    public int getNoCount() {
        return NoCount;
    }

    public void setNoCount(int noCount) {
        NoCount = noCount;
    }
}
