/*
 * Declares an empty public class that has no fields and no methods.
 */
package pis.bulkwhatsapp;

public class ContactHolder {
}
