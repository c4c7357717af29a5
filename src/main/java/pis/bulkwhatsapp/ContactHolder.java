package pis.bulkwhatsapp;

/**
 * Declares no fields or methods.
 */
public class ContactHolder {
}
