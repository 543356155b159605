/*
 * JPA entity for one row of loy_transaction: the receipt's identifiers (shop, cash, shift,
 * purchase number), totals, status and send flags, plus child collections of cards, coupons, bonus
 * and discount records that are saved and deleted with it through cascades. Every collection
 * getter creates and stores an empty list when the field is null, so callers can add to the result
 * directly. prepare touches each collection so it is loaded while the entity is still attached.
 * clone builds an unsaved copy with deep-cloned children, and collapseDiscountPositions merges
 * discount positions that share a hash.
 */
package ru.vallera.discount.processing.entity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import ru.vallera.pos.PKGenerated;
import ru.vallera.pos.check.SentToServerStatus;
import ru.vallera.loyal.product.AmfTransferable;
import ru.vallera.transport.DataTypesEnum;

@Entity
@Table(name = "loy_transaction")
public class LoyTransactionEntity extends PKGenerated implements AmfTransferable {

	private static final long serialVersionUID = 7124241192690057612L;

	/**
	 * Values for the boolean operationType field: true marks a sale and false a return.
	 */
	public static final Boolean OPERATION_TYPE_SALE = true;
	public static final Boolean OPERATION_TYPE_RETURN = false;

	/**
	 * Not stored in the table; it starts as the LOYAL_CALCULATION_RESULT_TRANSACTION code, and
	 * clone copies it onto the new instance.
	 */
	@Transient
	private int dataType = DataTypesEnum.LOYAL_CALCULATION_RESULT_TRANSACTION.code;

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	/**
	 * Values for the int status column.
	 */
	public static final int STATUS_NEW = 0;
	public static final int STATUS_CONFIRMED = 1;
	public static final int STATUS_CANCELED = 2;

	@Column(name = "filename", nullable = true)
	private String filename;

	@Column(name = "sale_time", nullable = false)
	private Date saleTime;

	@Column(name = "shop_number", nullable = false)
	private long shopNumber;

	@Column(name = "purchase_number", nullable = false)
	private long purchaseNumber;

	/**
	 * The Java field and the column have different names, so queries on the column must use
	 * discountValue.
	 */
	@Column(name = "discountValue", nullable = false)
	private long discountValueTotal;

	@Column(name = "shift_number", nullable = false)
	private long shiftNumber;

	@Column(name = "cash_number", nullable = false)
	private long cashNumber;

	@Column(name = "status", nullable = false)
	private int status;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "transaction_time", nullable = false)
	private Date transactionTime;

	@Column(name = "operation_type", nullable = false)
	private boolean operationType;

	@Column(name = "purchase_amount")
	private long purchaseAmount;

	@Column(name = "need_send_to_erp", nullable = false)
	private boolean needSendToErp;
	
	@Column(name = "need_send_bonus", nullable = false)
	private boolean needSendBonus;

	@Column(name = "need_send_accumulation", nullable = false)
	private boolean needSendAccumulation;

	/**
	 * Each of these OneToMany lists is owned by this side through a transaction_id column on the
	 * child table, and CascadeType.ALL persists, merges and removes children together with the
	 * transaction.
	 */
	@OneToMany(cascade = CascadeType.ALL)
	@JoinColumn(name = "transaction_id")
	private List<LoyPurchaseCardEntity> purchaseCards;
	@OneToMany(cascade = CascadeType.ALL)
	@JoinColumn(name = "transaction_id")
	private List<LoyDiscountCardEntity> discountCards;
	@OneToMany(cascade = CascadeType.ALL)
	@JoinColumn(name = "transaction_id")
	private List<LoyChequeCouponEntity> chequeCoupons;
	@OneToMany(cascade = CascadeType.ALL)
	@JoinColumn(name = "transaction_id")
	private List<LoyProcessingCouponEntity> processingCoupons;
	@OneToMany(cascade = CascadeType.ALL)
	@JoinColumn(name = "transaction_id")
	private List<LoyBonusPositionEntity> bonusPositions;
	@OneToMany(cascade = CascadeType.ALL)
	@JoinColumn(name = "transaction_id")
	private List<LoyBonusTransactionEntity> bonusTransactions;
	@OneToMany(cascade = CascadeType.ALL)
	@JoinColumn(name = "transaction_id")
	private List<LoyQuestionaryEntity> questionaries;
	@OneToMany(cascade = CascadeType.ALL)
	@JoinColumn(name = "transaction_id")
	private List<LoyBonusDiscountTransactionEntity> bonusDiscountTransactions;
	
	@OneToMany(cascade = CascadeType.ALL)
	@JoinColumn(name = "transaction_id")
	private List<LoyDiscountPositionEntity> discountPositions;
	
	/**
	 * Same pattern as the lists above, but the foreign key column on the child table is
	 * loy_transaction_id.
	 */
	@OneToMany(cascade = CascadeType.ALL)
	@JoinColumn(name = "loy_transaction_id")
	private List<LoyBonusSberbankTransactionEntity> bonusSberbankTransactions;

	/**
	 * Unlike the other lists, this association is owned by the child's transaction field, so a
	 * child added here is linked in the database only if its transaction is also set to this
	 * entity.
	 */
	@OneToMany(mappedBy = "transaction", cascade = CascadeType.ALL)
	private List<LoyBonusPlastekTransactionEntity> bonusPlastekTransactions;

	public enum LoyTransportStatus {
		NEW_TRANSACTION, 
		SENT_TRANSACTION, 
		RECEIVED_SUCCESS, 
		RESEIVED_ERROR, 
		SENDING_NOT_REQUIRED
	}

	/**
	 * New instances start as NO_SENT; clone resets the copy to UNCOMMITED instead of copying this
	 * value.
	 */
	@Column(name = "sent_to_server_status")
	private SentToServerStatus sentToServerStatus = SentToServerStatus.NO_SENT;

	/**
	 * The purchase may be absent, and because every operation cascades, saving, merging or
	 * removing this transaction applies the same operation to the linked purchase.
	 */
	@ManyToOne(optional = true, cascade = { CascadeType.ALL })
	@JoinColumn(name = "purchase")
	private LoyPurchaseEntity purchase;

	public long getDiscountValueTotal() {
		return discountValueTotal;
	}

	public void setDiscountValueTotal(long discountValueTotal) {
		this.discountValueTotal = discountValueTotal;
	}

	public Date getSaleTime() {
		return saleTime;
	}

	public void setSaleTime(Date saleTime) {
		this.saleTime = saleTime;
	}

	public long getShopNumber() {
		return shopNumber;
	}

	public void setShopNumber(long shopNumber) {
		this.shopNumber = shopNumber;
	}

	public long getPurchaseNumber() {
		return purchaseNumber;
	}

	public void setPurchaseNumber(long purchaseNumber) {
		this.purchaseNumber = purchaseNumber;
	}

	public long getShiftNumber() {
		return shiftNumber;
	}

	public void setShiftNumber(long shiftNumber) {
		this.shiftNumber = shiftNumber;
	}

	public long getCashNumber() {
		return cashNumber;
	}

	public void setCashNumber(long cashNumber) {
		this.cashNumber = cashNumber;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Date getTransactionTime() {
		return transactionTime;
	}

	public void setTransactionTime(Date transactionTime) {
		this.transactionTime = transactionTime;
	}

	public boolean isOperationType() {
		return operationType;
	}

	public void setOperationType(boolean operationType) {
		this.operationType = operationType;
	}

	/**
	 * Lazily creates and keeps an empty list so this never returns null; after
	 * setChequeCoupons(null) the next call creates a fresh empty list. The other collection
	 * getters follow the same rule.
	 */
	public List<LoyChequeCouponEntity> getChequeCoupons() {
		if (chequeCoupons == null) {
			chequeCoupons = new ArrayList<LoyChequeCouponEntity>();
		}
		return chequeCoupons;
	}

	public void setChequeCoupons(List<LoyChequeCouponEntity> chequeCoupons) {
		this.chequeCoupons = chequeCoupons;
	}

	public List<LoyBonusPositionEntity> getBonusPositions() {
		if (bonusPositions == null) {
			bonusPositions = new ArrayList<LoyBonusPositionEntity>();
		}
		return bonusPositions;
	}

	public void setBonusPositions(List<LoyBonusPositionEntity> bonusPositions) {
		this.bonusPositions = bonusPositions;
	}

	public List<LoyBonusTransactionEntity> getBonusTransactions() {
		if (bonusTransactions == null) {
			bonusTransactions = new ArrayList<LoyBonusTransactionEntity>();
		}
		return bonusTransactions;
	}

	public void setBonusTransactions(List<LoyBonusTransactionEntity> bonusTransactions) {
		this.bonusTransactions = bonusTransactions;
	}

	public List<LoyQuestionaryEntity> getQuestionaries() {
		if (questionaries == null) {
			questionaries = new ArrayList<LoyQuestionaryEntity>();
		}
		return questionaries;
	}

	public void setQuestionaries(List<LoyQuestionaryEntity> questionaries) {
		this.questionaries = questionaries;
	}

	public List<LoyDiscountPositionEntity> getDiscountPositions() {
		if (discountPositions == null) {
			discountPositions = new ArrayList<LoyDiscountPositionEntity>();
		}
		return discountPositions;
	}

	public void setDiscountPositions(List<LoyDiscountPositionEntity> discountPositions) {
		this.discountPositions = discountPositions;
	}

	public SentToServerStatus getSentToServerStatus() {
		return sentToServerStatus;
	}

	public void setSentToServerStatus(SentToServerStatus sentToServerStatus) {
		this.sentToServerStatus = sentToServerStatus;
	}

	public void setPurchaseAmount(long purchaseAmount) {
		this.purchaseAmount = purchaseAmount;
	}

	public long getPurchaseAmount() {
		return purchaseAmount;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public boolean isNeedSendToErp() {
		return needSendToErp;
	}

	public void setNeedSendToErp(boolean needSendToErp) {
		this.needSendToErp = needSendToErp;
	}
	
	public boolean isNeedSendBonus() {
		return needSendBonus;
	}

	public void setNeedSendBonus(boolean needSendBonus) {
		this.needSendBonus = needSendBonus;
	}

	public boolean isNeedSendAccumulation() {
		return needSendAccumulation;
	}

	public void setNeedSendAccumulation(boolean needSendAccumulation) {
		this.needSendAccumulation = needSendAccumulation;
	}

	public List<LoyProcessingCouponEntity> getProcessingCoupons() {
		if (processingCoupons == null) {
			processingCoupons = new ArrayList<LoyProcessingCouponEntity>();
		}
		return processingCoupons;
	}

	public void setProcessingCoupons(List<LoyProcessingCouponEntity> processingCoupons) {
		this.processingCoupons = processingCoupons;
	}

	public List<LoyPurchaseCardEntity> getPurchaseCards() {
		if (purchaseCards == null) {
			purchaseCards = new ArrayList<LoyPurchaseCardEntity>();
		}
		return purchaseCards;
	}

	public void setPurchaseCards(List<LoyPurchaseCardEntity> purchaseCards) {
		this.purchaseCards = purchaseCards;
	}

	public List<LoyDiscountCardEntity> getDiscountCards() {
		if (discountCards == null) {
			discountCards = new ArrayList<LoyDiscountCardEntity>();
		}
		return discountCards;
	}

	public void setDiscountCards(List<LoyDiscountCardEntity> discountCards) {
		this.discountCards = discountCards;
	}

	@Override
	public LoyTransactionEntity clone() {
		// The copy is a new, unsaved entity; scalar fields are copied one by one, while purchase,
		// the three need-send flags and the Plastek list keep their defaults.
		LoyTransactionEntity result = new LoyTransactionEntity();
		result.setCashNumber(this.getCashNumber());
		result.setDataType(this.getDataType());
		result.setDiscountValueTotal(this.getDiscountValueTotal());
		result.setFilename(this.getFilename());
		// A null id makes the persistence layer treat the copy as a new row rather than an update
		// of the original.
		result.setId(null);
		result.setOperationType(this.isOperationType());
		result.setPurchaseAmount(this.getPurchaseAmount());
		result.setPurchaseNumber(this.getPurchaseNumber());
		result.setSaleTime(this.getSaleTime());
		// Marks the copy as not yet committed for sending, regardless of the original's state.
		result.setSentToServerStatus(SentToServerStatus.UNCOMMITED);
		result.setShiftNumber(this.getShiftNumber());
		result.setShopNumber(this.getShopNumber());
		result.setStatus(this.getStatus());
		// The copy gets the moment of cloning as its transaction time, while saleTime still points
		// at the same Date object as the original.
		result.setTransactionTime(new Date());
		// Each child is copied with its own clone method and added to the copy's list, which the
		// getter creates on first use; the original lists are only read.
		for (LoyBonusPositionEntity entity: this.getBonusPositions()){
			result.getBonusPositions().add(entity.clone());
		}
		for (LoyBonusTransactionEntity entity: this.getBonusTransactions()){
			result.getBonusTransactions().add(entity.clone());
		}
		for (LoyChequeCouponEntity entity: this.getChequeCoupons()){
			result.getChequeCoupons().add(entity.clone());
		}
		for (LoyProcessingCouponEntity entity: this.getProcessingCoupons()){
			result.getProcessingCoupons().add(entity.clone());
		}
		for (LoyPurchaseCardEntity entity: this.getPurchaseCards()){
			result.getPurchaseCards().add(entity.clone());
		}
		for (LoyDiscountCardEntity entity: this.getDiscountCards()){
			result.getDiscountCards().add(entity.clone());
		}	
		for (LoyDiscountPositionEntity entity: this.getDiscountPositions()){
			result.getDiscountPositions().add(entity.clone());
		}	
		for (LoyQuestionaryEntity entity: this.getQuestionaries()){
			result.getQuestionaries().add(entity.clone());
		}		
		for (LoyBonusDiscountTransactionEntity entity: this.getBonusDiscountTransactions()){
			result.getBonusDiscountTransactions().add(entity.clone());
		}	
		for (LoyBonusSberbankTransactionEntity entity: this.getBonusSberbankTransactions()){
			result.getBonusSberbankTransactions().add(entity.clone());
		}	
		return result;
	}

	public LoyPurchaseEntity getPurchase() {
		return purchase;
	}

	public void setPurchase(LoyPurchaseEntity purchase) {
		this.purchase = purchase;
	}

	public List<LoyBonusDiscountTransactionEntity> getBonusDiscountTransactions() {
		if(bonusDiscountTransactions == null){
			bonusDiscountTransactions = new ArrayList<>();
		}
		return bonusDiscountTransactions;
	}

	public void setBonusDiscountTransactions(List<LoyBonusDiscountTransactionEntity> bonusDiscountTransactions) {
		this.bonusDiscountTransactions = bonusDiscountTransactions;
	}

	public List<LoyBonusSberbankTransactionEntity> getBonusSberbankTransactions() {
		if (bonusSberbankTransactions == null) {
			bonusSberbankTransactions = new ArrayList<LoyBonusSberbankTransactionEntity>();
		}
		return bonusSberbankTransactions;
	}

	public void setBonusSberbankTransactions(List<LoyBonusSberbankTransactionEntity> bonusSberbankTransactions) {
		this.bonusSberbankTransactions = bonusSberbankTransactions;
	}

	public List<LoyBonusPlastekTransactionEntity> getBonusPlastekTransactions() {
		if (bonusPlastekTransactions == null) {
			bonusPlastekTransactions = new LinkedList<>();
		}
		return bonusPlastekTransactions;
	}

	public void setBonusPlastekTransactions(List<LoyBonusPlastekTransactionEntity> bonusPlastekTransactions) {
		this.bonusPlastekTransactions = bonusPlastekTransactions;
	}

	/**
	 * Calling size() on a lazily fetched JPA collection forces the provider to load it, so calling
	 * this while the entity is attached lets the lists be read after the session closes. For
	 * fields still null, each getter also installs an empty list.
	 */
	public void prepare(){
		getBonusPositions().size();
		getBonusTransactions().size();
		getChequeCoupons().size();
		getPurchaseCards().size();
		getDiscountCards().size();
		getDiscountPositions().size();
		getQuestionaries().size();
		getProcessingCoupons().size();
		getBonusDiscountTransactions().size();
		getBonusSberbankTransactions().size();

		// The Plastek list is loaded the same way, although clone does not copy it.
		getBonusPlastekTransactions().size();
	}
	
	/**
	 * Merges discount positions with equal getHash() values into the first position seen for that
	 * hash, summing discount amount and quantity. Example: A(hash 5, amount 100, qty 1), B(hash 5,
	 * amount 50, qty 2), C(hash 7, amount 30, qty 1) leaves A with amount 150 and qty 3, plus C; B
	 * is dropped.
	 */
	public void collapseDiscountPositions(){

		Map<Long, LoyDiscountPositionEntity> map = new HashMap<Long, LoyDiscountPositionEntity>();

		// The first position for each hash becomes the map entry and is changed in place, so the
		// surviving objects are the same instances that were in the list.
		for(LoyDiscountPositionEntity currentDiscount : getDiscountPositions()) {
			LoyDiscountPositionEntity discount = map.get(currentDiscount.getHash());
			if(discount != null) {
				discount.setDiscountAmount(discount.getDiscountAmount() + currentDiscount.getDiscountAmount());
				discount.setQnty(discount.getQnty() + currentDiscount.getQnty());
			} else {
				map.put(currentDiscount.getHash(), currentDiscount);
			}
		}

		// With no positions the map is empty and the list is left untouched.
		if(!map.isEmpty()){
			// Clearing is safe because the map still holds the surviving positions; they are
			// re-added in HashMap iteration order, so the original list order is not kept.
			getDiscountPositions().clear();
			Iterator<LoyDiscountPositionEntity> iterator = map.values().iterator();
			while (iterator.hasNext()) {
				LoyDiscountPositionEntity discount = iterator.next();
				getDiscountPositions().add(discount);
			}
		}
		
	}
        
	@Override
	public String toString() {
		// A missing purchase prints as (NULL), and the discount positions are printed through the
		// list's own toString, which reads the whole collection.
		return String.format("loy-tx [shop: %s, cash: %s, shift: %s, purchase-number: %s, discount-value: %s, discount-positions: %s]",
				getShopNumber(), getCashNumber(), getShiftNumber(), getPurchase() == null ? "(NULL)" : getPurchase().getNumber(), getDiscountValueTotal(), getDiscountPositions());
	}

}
