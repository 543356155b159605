/*
 * Mutable holder of a client's three name parts, each a nullable String set on its own; no part is
 * required or checked.
 */
package ru.vallera.cards;

/**
 * The client a card belongs to.
 */
public class ClientEntity {

    private String firstName;
    private String middleName;
    private String lastName;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }
}
