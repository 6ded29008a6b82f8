/* Stand-in for the Baidu Map route search SDK (not served by any registry): every search answers "no result" through its listener. */
package com.baidu.mapapi.search.route;

public class DrivingRoutePlanOption {
	PlanNode from;
	PlanNode to;

	public DrivingRoutePlanOption from(PlanNode node) {
		from = node;
		return this;
	}

	public DrivingRoutePlanOption to(PlanNode node) {
		to = node;
		return this;
	}
}
