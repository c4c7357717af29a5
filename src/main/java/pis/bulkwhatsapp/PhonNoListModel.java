package pis.bulkwhatsapp;

public class PhonNoListModel {
    String phonNoList;
    int NoCOunt;

    public PhonNoListModel(int noCOunt, String phonNoList) {
        this.phonNoList = phonNoList;
        NoCOunt = noCOunt;
    }

    public String getPhonNoList() {
        return phonNoList;
    }

    public void setPhonNoList(String phonNoList) {
        this.phonNoList = phonNoList;
    }

    public int getNoCOunt() {
        return NoCOunt;
    }

    public void setNoCOunt(int noCOunt) {
        NoCOunt = noCOunt;
    }
}
