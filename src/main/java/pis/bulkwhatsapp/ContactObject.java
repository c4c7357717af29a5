/*
 * Holds one contact's id, name and number as strings; the constructor sets them and the getters
 * only read them.
 */
package pis.bulkwhatsapp;

public class ContactObject {
    String ContactId;
    String ContectName;

    public ContactObject(String contactId, String contectName, String ContactNumber) {
        ContactId = contactId;
        ContectName = contectName;
        this.ContactNumber = ContactNumber;
    }

    public String getContactId() {
        return ContactId;
    }

    public String getContectName() {
        return ContectName;
    }

    public String getContactNumber() {
        return ContactNumber;
    }

    String ContactNumber;
}
