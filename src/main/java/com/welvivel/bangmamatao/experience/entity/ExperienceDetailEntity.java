/*
 * Response of the detail request: status and message from BaseEntity plus the experience, which is
 * shown only when stat is 200 and detail is non-null.
 */
package com.welvivel.bangmamatao.experience.entity;

import com.welvivel.bangmamatao.BaseEntity;

import java.io.Serializable;

/**
 * Reply of share/detail: the experience in detail.
 */
public class ExperienceDetailEntity extends BaseEntity implements Serializable {
	private ExperienceEntity detail;

	public ExperienceEntity getDetail() {
		return detail;
	}

	public void setDetail(ExperienceEntity detail) {
		this.detail = detail;
	}
}
