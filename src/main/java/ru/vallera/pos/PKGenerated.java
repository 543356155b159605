/*
 * Mapped superclass that gives each subclass entity a Long primary key, chosen by the JPA provider
 * under the AUTO strategy.
 */
package ru.vallera.pos;

import java.io.Serializable;

import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

/**
 * Base of the stored entities: a generated Long id.
 */
@MappedSuperclass
public abstract class PKGenerated implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null on a new object until the provider assigns it.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    private Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
