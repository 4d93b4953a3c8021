/*
 * Maps a log_treatment row that records a status and message against a record key, with the
 * logging time in log_dt.
 */
package com.dalrara.model;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@EqualsAndHashCode
@Entity
@Table(name = "log_treatment")
public class LogTreatment {
    /**
     * recId comes from an identity column and stays null until the insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "rec_id", nullable = false)
    private Integer recId;
    private String recKey;
    /**
     * logDt is mapped as not null, so it should be set before the entity is saved.
     */
    @Column(name = "log_dt", nullable = false)
    private Date logDt;
    private String status;
    private String message;
}
