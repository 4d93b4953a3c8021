/*
 * Maps a log_patient row that records a status and message for one patient sent, identified by hn
 * and the dashed cid, with the logging time in log_dt.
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
@Table(name = "log_patient")
public class LogPatient {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "rec_id", nullable = false)
    private Integer recId;
    private String hn;
    @Column(name = "cid")
    private String cid;
    @Column(name = "log_dt", nullable = false)
    private Date logDt;
    private String status;
    private String message;
}
