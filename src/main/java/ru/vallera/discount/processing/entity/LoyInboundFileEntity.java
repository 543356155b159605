/*
 * Records one received file in loy_inbound_files: which cash and shop sent it, how many
 * transactions it holds, its path, when it arrived and its processing status. Status is held
 * twice, as the persisted int code and as a transient enum, and each of their setters updates the
 * other. The four-argument constructor stamps the current time and starts at NEW_FILE. The
 * no-argument constructor leaves the code at 0 and the enum null. The processed-transaction count
 * is not persisted and falls back to the total on first read.
 */
package ru.vallera.discount.processing.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

@Entity
@Table(name = "loy_inbound_files")
public class LoyInboundFileEntity implements Serializable {

	private static final long serialVersionUID = -432556797890780890L;
	
	/**
	 * Each constant carries the int stored in the status column, 0 to 3 in declaration order.
	 */
	public enum InboundFileStatus {
		
		NEW_FILE(0),
		FILE_TRANSACTION_OK(1),
		FILE_TRANSACTION_ERROR(2),
		FILE_TRANSACTION_WARN(3);
		
		private InboundFileStatus(int code) {
			this.code = code;
		}
		
		private int code;

		public int getCode() {
			return code;
		}

		public void setCode(int code) {
			this.code = code;
		}

	}
	
	/**
	 * Scans the four constants in turn. An unmatched code, for example 7, maps to NEW_FILE instead
	 * of failing.
	 */
	private InboundFileStatus getStatusByCode(int code) {
		for (InboundFileStatus s : InboundFileStatus.values()) {
			if (code == s.getCode()) {
				return s;
			}
		}
		return InboundFileStatus.NEW_FILE;
	}
	
	@Id
    @GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "id")
    private Long id;
	
    @Column(name = "cash_number")
    private int cashNumber;
    
    @Column(name = "shop_number")
    private int shopNumber;
    
    @Column(name = "transactions_count")
    private int transactionsCount;
    
	/**
	 * Not persisted. Null means unset, which getProcessedTransactionCount resolves on first read.
	 */
	@Transient
	private Integer processedTransactionCount = null;
    
    @Column(name = "file_path")
    private String filePath;
    
    @Column(name = "receive_date")
	@Temporal(TemporalType.TIMESTAMP)
	private Date receiveDate;
    
    @Column(name = "status")
    private int status;
    
    /**
     * Not persisted. With mapping on the fields, the provider fills status directly, so on a
     * loaded entity this stays null until one of the status setters runs.
     */
    @Transient
    private InboundFileStatus inboundFileStatus;
    
    public LoyInboundFileEntity() {
    	
    }
    
    /**
     * The receive date is the moment of construction, and the status starts as NEW_FILE with code
     * 0.
     */
    public LoyInboundFileEntity(int cashNumber, int shopNumber, int transactionsCount, String filePath) {
    	this.cashNumber = cashNumber;
    	this.shopNumber = shopNumber;
    	this.transactionsCount = transactionsCount;
    	this.filePath = filePath;
    	this.receiveDate = new Date(System.currentTimeMillis());
    	this.inboundFileStatus = InboundFileStatus.NEW_FILE;
    	this.status = this.inboundFileStatus.getCode();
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

	public Date getReceiveDate() {
		return receiveDate;
	}

	public void setReceiveDate(Date receiveDate) {
		this.receiveDate = receiveDate;
	}

	public int getShopNumber() {
		return shopNumber;
	}

	public void setShopNumber(int shopNumber) {
		this.shopNumber = shopNumber;
	}

	public Integer getProcessedTransactionCount() {
		// On the first read with nothing set, transactionsCount is copied in; 12 transactions
		// gives 12. After that, changes to transactionsCount no longer affect the value.
		if(this.processedTransactionCount == null){
			this.processedTransactionCount = this.transactionsCount;
		}
		return processedTransactionCount;
	}

	public void setProcessedTransactionCount(Integer processedTransactionCount) {
		this.processedTransactionCount = processedTransactionCount;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * An unknown code is still stored raw, but the enum becomes NEW_FILE, so code 7 leaves status
	 * 7 beside NEW_FILE.
	 */
	public void setStatus(int status) {
		this.status = status;
		this.inboundFileStatus = this.getStatusByCode(status);
	}

	public InboundFileStatus getInboundFileStatus() {
		return inboundFileStatus;
	}

	/**
	 * A null argument throws NullPointerException, but only after the enum field has already been
	 * set to null.
	 */
	public void setInboundFileStatus(InboundFileStatus inboundFileStatus) {
		this.inboundFileStatus = inboundFileStatus;
		this.status = this.inboundFileStatus.getCode();
	}
}
