/*
 * Maps one row of the log_cancer table through JPA, recording a status and message for a cancer
 * record identified by cid, visit date and icd10 code.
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
@Table(name = "log_cancer")
public class LogCancer {
    /**
     * The database assigns recId on insert through an identity column, so it is null until the
     * entity is saved.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "rec_id", nullable = false)
    private Integer recId;
    @Column(name = "cid")
    private String cid;
    @Column(name = "visit_Date")
    private String visit_Date;
    @Column(name = "icd10")
    private String icd10;
    @Column(name = "log_dt", nullable = false)
    private Date logDt;
    private String status;
    private String message;
    private String recKey;
}
