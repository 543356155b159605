/*
 * Stores one operation against a bank bonus programme. Each row holds the operation's id, kind,
 * time, online or offline mode, amount, client and card data, terminal, location, partner and
 * optional bonus changes, and is linked to a loyalty transaction. Both enums are stored by
 * ordinal, so their columns hold each constant's position. clone copies the operation data but
 * detaches it from the id and the loyalty transaction, and toString prints every field.
 */
package ru.vallera.discount.processing.entity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.apache.commons.lang.builder.ToStringBuilder;

import ru.vallera.pos.PKGenerated;

/**
 * Сущность для хранения транзакций над Бонусной программой Сбербанка
 */
@Entity
@Table(name = "loy_bonus_sberbank_transaction")
public class LoyBonusSberbankTransactionEntity extends PKGenerated {

	private static final long serialVersionUID = 106332940560388994L;
	@Column(name = "transaction_id", length = 50, nullable = false)
	private String transactionId;

	/**
	 * Ordinal storage writes the constant's position, from 0 for WRITE_OFF to 4 for
	 * NONSIGNIFICANT. Inserting or reordering constants in Type changes the meaning of rows
	 * already saved, so new constants have to go at the end.
	 */
	@Column(name = "transaction_type", nullable = false)
	@Enumerated(EnumType.ORDINAL)
	private Type transactionType;
	/**
	 * Типы транзакций для Сбербанк бонусов
	 */
	public static enum Type {
		WRITE_OFF, 
		CHARGE, 
		WRITE_OFF_CANCEL, 
		CHARGE_CANCEL, 
		NONSIGNIFICANT
	}
	
	/**
	 * TemporalType.TIMESTAMP keeps both the date and the time of day.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "transaction_date", nullable = false)
	private Date dateTime;

	/**
	 * Also stored by ordinal, ONLINE as 0 and OFFLINE as 1, so the same ordering rule applies to
	 * Mode.
	 */
	@Enumerated(EnumType.ORDINAL)
	@Column(name = "mode", nullable = false)
	private Mode mode;
	public enum Mode {
		ONLINE, 
		OFFLINE
	}

	@Column(name = "amount", nullable = false)
	private long amount;
	
	@Column(name = "client_id", length = 128, nullable = false)
	private String clientId;

	@Column(name = "pan_4", length = 19, nullable = false)
	private String pan4;
	
	@Column(name = "terminal", length = 100, nullable = false)
	private String terminal;
	
	@Column(name = "location", length = 50, nullable = false)
	private String location;
	
	@Column(name = "partner_id", nullable = false)
	private long partnerId;
	
	/**
	 * These are nullable wrappers, unlike amount and partnerId, so an absent change is stored as
	 * NULL rather than 0.
	 */
	@Column(name = "bns_change", nullable = true)
	private Long bnsChange;
	
	@Column(name = "bns_delay_change", nullable = true)
	private Long bnsDelayChange;

	/**
	 * Many of these rows may point to one loyalty transaction, and the link may be null.
	 */
	@ManyToOne
	@JoinColumn(name = "loy_transaction_id")
	private LoyTransactionEntity transaction;	

	public String getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public Type getTransactionType() {
		return transactionType;
	}

	public void setTransactionType(Type transactionType) {
		this.transactionType = transactionType;
	}

	public Date getDateTime() {
		return dateTime;
	}

	public void setDateTime(Date dateTime) {
		this.dateTime = dateTime;
	}

	public Mode getMode() {
		return mode;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public long getAmount() {
		return amount;
	}

	public void setAmount(long amount) {
		this.amount = amount;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getPan4() {
		return pan4;
	}

	public void setPan4(String pan4) {
		this.pan4 = pan4;
	}

	public String getTerminal() {
		return terminal;
	}

	public void setTerminal(String terminal) {
		this.terminal = terminal;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public long getPartnerId() {
		return partnerId;
	}

	public void setPartnerId(long partnerId) {
		this.partnerId = partnerId;
	}

	public Long getBnsChange() {
		return bnsChange;
	}

	public void setBnsChange(Long bnsChange) {
		this.bnsChange = bnsChange;
	}

	public Long getBnsDelayChange() {
		return bnsDelayChange;
	}

	public void setBnsDelayChange(Long bnsDelayChange) {
		this.bnsDelayChange = bnsDelayChange;
	}

	public LoyTransactionEntity getTransaction() {
		return transaction;
	}

	public void setTransaction(LoyTransactionEntity transaction) {
		this.transaction = transaction;
	}	
	
	/**
	 * Copies fields directly rather than through setters. It sets the id and the loyalty
	 * transaction to null so the copy can be saved as a new row and attached elsewhere. The Date
	 * object is shared with the original. Being protected, the method can be called only from this
	 * package or from subclasses.
	 */
	@Override
	protected LoyBonusSberbankTransactionEntity clone() {
		LoyBonusSberbankTransactionEntity l = new LoyBonusSberbankTransactionEntity();
		l.amount = this.amount;
		l.bnsChange = this.bnsChange;
		l.bnsDelayChange = this.bnsDelayChange;
		l.clientId = this.clientId;
		l.dateTime = this.dateTime;
		l.setId(null);
		l.location = this.location;
		l.mode = this.mode;
		l.pan4 = this.pan4;
		l.partnerId = this.partnerId;
		l.terminal = this.terminal;
		l.transaction = null;
		l.transactionId = this.transactionId;
		l.transactionType = this.transactionType;
		return l;
	}
	
	/**
	 * The transaction entry is rendered by that entity's own toString, so this output also depends
	 * on that class.
	 */
	@Override
	public String toString() {
		return new ToStringBuilder(this)
			.append("transactionId", transactionId)
			.append("transactionType", transactionType)
			.append("dateTime", dateTime)
			.append("mode", mode)
			.append("amount", amount)
			.append("clientId", clientId)
			.append("pan4", pan4)
			.append("terminal", terminal)
			.append("location", location)
			.append("partnerId", partnerId)
			.append("bnsChange", bnsChange)
			.append("bnsDelayChange", bnsDelayChange)
			.append("transaction", transaction)
			.toString();
	}

}
