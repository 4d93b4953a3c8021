/*
 * Maps a log_data row that holds one free-text log entry and its timestamp. The one-argument
 * constructor stamps the current time, so callers pass only the text.
 */
package com.dalrara.model;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@NoArgsConstructor
@ToString
@EqualsAndHashCode
@Entity
@Table(name = "log_data")
public class LogData {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "rec_id", nullable = false)
    private Integer recId;
    /**
     * Declared as TEXT so that long log entries are not bound by a default string column length.
     */
    @Lob
    @Column(name = "log_data", nullable = false, columnDefinition="TEXT")
    private String logData;
    @Column(name = "log_date", nullable = false)
    private Date logDate;

    public LogData(String logData) {
        this.logData = logData;
        this.logDate = new Date();
    }
}
