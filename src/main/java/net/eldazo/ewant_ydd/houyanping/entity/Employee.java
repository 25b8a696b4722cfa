/*
 * Plain holder for an employee's name and an order count, which TJListAdapter shows side by side.
 */
package net.eldazo.ewant_ydd.houyanping.entity;

public class Employee {
	private String name;
	private int order_num;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getOrder_num() {
		return order_num;
	}

	public void setOrder_num(int order_num) {
		this.order_num = order_num;
	}
}
