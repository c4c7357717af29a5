/*
 * One row for BulkContactAdaptor: a serial number and a contact number, both held as strings, with
 * getters and setters.
 */
package pis.bulkwhatsapp;

public class BulkContactModel {
    String SNO,ContactNumber;
    public BulkContactModel(String SNO, String contactNumber) {
        this.SNO = SNO;
        ContactNumber = contactNumber;
    }

    public String getSNO() {
        return SNO;
    }

    public String getContactNumber() {
        return ContactNumber;
    }

    public void setSNO(String SNO) {
        this.SNO = SNO;
    }

    public void setContactNumber(String contactNumber) {
        ContactNumber = contactNumber;
    }
}
