/*
 * Spring Data repository for LogData with Integer keys. It supports Specification-based filtering
 * and declares no queries of its own.
 */
package com.dalrara.repository;

import com.dalrara.model.LogData;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;

public interface LogDataRepository extends JpaRepository<LogData, Integer>, JpaSpecificationExecutor<LogData> {

}
