/*
 * Snapshot of an inbound file that did not finish processing, stored in
 * loy_not_processed_inbound_files under the same id as its LoyInboundFileEntity. The copying
 * constructor takes the id, cash, shop, path and both counts from that entity, stamps the current
 * time and marks the row as not requested. The fields are boxed but the getters return primitives,
 * so reading a field that is still null throws NullPointerException on unboxing.
 */
package ru.vallera.discount.processing.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "loy_not_processed_inbound_files")
public class LoyNotProcessedInboundFileEntity implements Serializable {

	private static final long serialVersionUID = 875789656797890780L;
	
	/**
	 * There is no generator, so the id must be set by hand, as the copying constructor does from
	 * the inbound file.
	 */
	@Id
    private Long id;
	
    @Column(name = "cash_number")
    private Integer cashNumber;
    
    @Column(name = "shop_number")
    private Integer shopNumber;
    
    @Column(name = "requested")
    private Boolean requested;
    
    @Column(name = "transactions_count")
    private Integer transactionsCount;
    
    @Column(name = "processed_transactions_count")
	private Integer processedTransactionsCount;
    
    @Column(name = "file_path")
    private String filePath;
    
    @Column(name = "process_date")
	@Temporal(TemporalType.TIMESTAMP)
	private Date processDate;

	/**
	 * A null message leaves every field null, processDate included, unlike the no-argument
	 * constructor. The processed count comes from getProcessedTransactionCount, so a file with 12
	 * transactions and no processed count set yields 12 and 12.
	 */
	public LoyNotProcessedInboundFileEntity(LoyInboundFileEntity message) {
		if (message != null) {
			this.setId(message.getId());
			this.setCashNumber(message.getCashNumber());
			this.setShopNumber(message.getShopNumber());
			this.setFilePath(message.getFilePath());
			this.setTransactionsCount(message.getTransactionsCount());
			this.setProcessDate(new Date());
			this.setRequested(false);
			this.setProcessedTransactionsCount(message.getProcessedTransactionCount());
		}
	}

	public LoyNotProcessedInboundFileEntity() {
		this.processDate = new Date();
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public int getCashNumber() {
		return cashNumber;
	}

	public void setCashNumber(int cashNumber) {
		this.cashNumber = cashNumber;
	}

	public int getTransactionsCount() {
		return transactionsCount;
	}

	public void setTransactionsCount(int transactionsCount) {
		this.transactionsCount = transactionsCount;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public Date getProcessDate() {
		return processDate;
	}

	public void setProcessDate(Date processDate) {
		this.processDate = processDate;
	}

	public int getShopNumber() {
		return shopNumber;
	}

	public void setShopNumber(int shopNumber) {
		this.shopNumber = shopNumber;
	}

	/**
	 * Throws NullPointerException on unboxing when requested is null, as after construction from a
	 * null message.
	 */
	public boolean isRequested() {
		return requested;
	}

	public void setRequested(boolean requested) {
		this.requested = requested;
	}

	public int getProcessedTransactionsCount() {
		return processedTransactionsCount;
	}

	public void setProcessedTransactionsCount(int processedTransactionsCount) {
		this.processedTransactionsCount = processedTransactionsCount;
	}
	
}
