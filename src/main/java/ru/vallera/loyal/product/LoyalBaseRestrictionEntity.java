/*
 * Maps a sale restriction, keyed by code, that points at a group or a single product, and decides
 * in isActive whether it is in force at a given moment. isActive checks, in order, the deleted
 * flag, the weekday mask through DayOfWeek.isToday and the open date range. Last it checks the
 * daily time window, built on the calendar day of the checked moment; a window may wrap past
 * midnight. A static block reads the code column's length once, at class load, and setCode
 * truncates to it. Joined inheritance lets subclasses add their own tables joined to this one.
 */
package ru.vallera.loyal.product;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Информация по описанию товаров, временно запрещенных к продаже.
 */
@Entity
@Inheritance(strategy=InheritanceType.JOINED)
@Table(name = "loy_cg_sale_restrictions")
public class LoyalBaseRestrictionEntity implements Serializable{

    private static final long serialVersionUID = 1L;

	private static final Logger log = LoggerFactory.getLogger(LoyalBaseRestrictionEntity.class);
	
	static {
		// The code column sets no length, so the annotation gives the JPA default of 255. Every
		// code longer than 255 characters is cut to 255.
		Class<LoyalBaseRestrictionEntity> clazz = LoyalBaseRestrictionEntity.class; 
		for (Field field : clazz.getDeclaredFields()) {
			Column annotation;
			if (field != null && (annotation = field.getAnnotation(Column.class)) != null) {
				if ("code".equals(field.getName())) {
					MAX_CODE_LENGTH = annotation.length();					
				} 
			}
		}		
	}	
	
	/**
	 * This field has no initializer, so it keeps the value the static block above assigned. Adding
	 * "= 0" here would run after that block and reset the limit.
	 */
	private static int MAX_CODE_LENGTH;
    

    @Id
    @Column(name = "code", nullable = false)
    private String code;




    /**
     * Exclusive lower bound checked in isActive; null leaves the range open at the start.
     */
    @Column(name = "sincedate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date sinceDate;


    /**
     * Exclusive upper bound checked in isActive; null leaves the range open at the end.
     */
    @Column(name = "tilldate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date tillDate;

    /**
     * Время начала действия ограничения в течение дня
     */
    @Column(name = "sincetime")
    @Temporal(TemporalType.TIME)
    private Date sinceTime;

    /**
     * Время окончания действия ограничения в течение дня
     */
    @Column(name = "tilltime")
    @Temporal(TemporalType.TIME)
    private Date tillTime;

    /**
     * Группа (категория) товаров
     */
    @ManyToOne
    @JoinColumns(value = { @JoinColumn(name = "group_code", referencedColumnName = "code")})
    private LoyalGroupEntity group;

    /**
     * Ссылка на конкретный товар
     */
    @ManyToOne
    @JoinColumns(value = { @JoinColumn(name = "product_marking", referencedColumnName = "markingOfTheGood")})
    private LoyalProductEntity product;

    /**
     * Holds one bit per DayOfWeek ordinal, with Sunday as bit 0. Both null and 0 mean every day.
     */
    @Column(name = "daysmask")
    private Short daysMask;
    
    @Column(name = "lastImportTime", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date lastImportTime;

	@Column(name = "deleted")
    private boolean deleted = false;
    	
    /**
     * Equality uses only code and accepts subclass instances. An entity with a null code equals
     * nothing, itself included, and hashes to 0.
     */
    @Override
	public boolean equals(Object object) {
		boolean result = false;
		if (object != null && object instanceof LoyalBaseRestrictionEntity) {
			if (((LoyalBaseRestrictionEntity) object).getCode() != null && ((LoyalBaseRestrictionEntity) object).getCode().equals(getCode())) {
				result = true;
			}
		}
		return result;
	}

    @Override
    public int hashCode() {
        if (code != null) {
            return code.hashCode();
        }
        return 0;
    }

    /**
     * checkDate must not be null; it is dereferenced on every path past the deleted and mask
     * checks.
     */
    public boolean isActive(Date checkDate) {
    	if (Boolean.TRUE.equals(deleted))
    		return false;

    	// For example, a mask of 2 (only MO set) makes the restriction inactive on every day but
    	// Monday.
    	if (daysMask != null && daysMask != 0 && !DayOfWeek.isToday(daysMask, checkDate)) {
    		return false;
    	}
        // Both bounds are strict: a checkDate equal to sinceDate or tillDate fails.
        if (getSinceDate() == null || checkDate.after(getSinceDate())) {
        	if (getTillDate() == null || checkDate.before(getTillDate())) {
        		Date timeSince = getSinceTime();
        		Calendar calendarSince = Calendar.getInstance();
        		calendarSince.setTime(checkDate);

        		// No start time makes the window start at midnight of checkDate's day.
        		if (timeSince == null) {
        			calendarSince.set(Calendar.HOUR_OF_DAY, 0);
        	        calendarSince.set(Calendar.MINUTE, 0);
                    calendarSince.set(Calendar.SECOND, 0);
                    calendarSince.set(Calendar.MILLISECOND, 0);
        		} else {
        			setTimeOnlyToCalendar(timeSince, calendarSince);
        		}
        		Date timeTill = getTillTime();
        		Calendar calendarTill = Calendar.getInstance();
        		calendarTill.setTime(checkDate);
        		if (timeTill == null) {
        			// Hour 24 on the lenient calendar rolls over to midnight of the following day,
        			// so the window covers the whole of checkDate's day.
        			calendarTill.set(Calendar.HOUR_OF_DAY, 24);
        			calendarTill.set(Calendar.MINUTE, 0);
                    calendarTill.set(Calendar.SECOND, 0);
                    calendarTill.set(Calendar.MILLISECOND, 0);
        		} else {
        			setTimeOnlyToCalendar(timeTill, calendarTill);
        		}
        		// This is reached when neither time is set, or both are 00:00:00. Milliseconds are
        		// ignored here. The whole day then counts as active.
        		if (isTimeZero(calendarSince) && isTimeZero(calendarTill)) {
        			// для покрытия всех случаев, когда установлены дни недели, 
        			// но не установлено даты и/или времени
        			return true;
        		}
           		
           		// Wrapping past midnight is considered only when both times are set.
           		if (timeSince != null && timeTill != null) {
           			// Handles a window that crosses midnight. For example, since 22:00 and till
           			// 06:00 opens on the evening before checkDate when checkDate is before 06:00,
           			// and otherwise ends at 06:00 on the day after checkDate. The check compares
           			// the full Date values of the two times.
           			if (timeSince.after(timeTill)) {
           				if (checkDate.before(calendarTill.getTime())) {
           					calendarSince.add(Calendar.DAY_OF_MONTH, -1);
           				} else {
           					calendarTill.add(Calendar.DAY_OF_MONTH, 1);
           				}
               		}
           			
           		}
           		Calendar calendarNow = Calendar.getInstance();
           		calendarNow.setTime(checkDate);   		
           		// Both ends are strict. For 09:00 to 18:00, a check at 12:00 is true and one at
           		// 18:00 is false. For 22:00 to 06:00, a check at 12:00 moves the end to 06:00 on
           		// the next day, but the start, 22:00 on the same day, is not before noon, so the
           		// result is false.
           		return (calendarSince.before(calendarTill) && calendarSince.before(calendarNow) && calendarTill.after(calendarNow));
            }
        }
    	return false;
    }

    /**
     * Keeps calendar's date and copies hour, minute, second and millisecond of time, read in the
     * default time zone.
     */
    private void setTimeOnlyToCalendar(Date time, Calendar calendar) {
    	Calendar calendarTime = Calendar.getInstance();
		calendarTime.setTime(time);
		calendar.set(Calendar.HOUR_OF_DAY, calendarTime.get(Calendar.HOUR_OF_DAY));
		calendar.set(Calendar.MINUTE, calendarTime.get(Calendar.MINUTE));
        calendar.set(Calendar.SECOND, calendarTime.get(Calendar.SECOND));
        calendar.set(Calendar.MILLISECOND, calendarTime.get(Calendar.MILLISECOND));
    }
    
    private boolean isTimeZero(Calendar time) {
    	return (time.get(Calendar.HOUR_OF_DAY) == 0 && time.get(Calendar.MINUTE) == 0 && time.get(Calendar.SECOND) == 0);
    }



    public String getCode() {
        return code;
    }

    /**
     * Longer values are cut to MAX_CODE_LENGTH, and the full value is logged.
     */
    public void setCode(String code) {
    	if (code == null || code.length() <= MAX_CODE_LENGTH) {
    		this.code = code;
    	} else {
    		log.warn("TRUNCATING 'code' property: its value ({}) too long!", code);
    		this.code = code.substring(0, MAX_CODE_LENGTH);
    	}
    }

    public Date getSinceDate() {
        return sinceDate;
    }

    public void setSinceDate(Date sinceDate) {
        this.sinceDate = sinceDate;
    }

    public Date getTillDate() {
        return tillDate;
    }

    public void setTillDate(Date tillDate) {
        this.tillDate = tillDate;
    }

    public Date getSinceTime() {
        return sinceTime;
    }

    public void setSinceTime(Date sinceTime) {
        this.sinceTime = sinceTime;
    }

    public Date getTillTime() {
        return tillTime;
    }

    public void setTillTime(Date tillTime) {
        this.tillTime = tillTime;
    }

	public Short getDaysMask() {
		return daysMask;
	}
	
	/**
	 * Sets the mask that encode gives for every value of DayOfWeek,
	 * narrowed to a short.
	 */
	public void setAllDaysMask(){
		Set<DayOfWeek> days = new HashSet<DayOfWeek>();
		days.addAll(Arrays.asList(DayOfWeek.values()));
		// All seven bits 0 to 6 are set, giving 127, which fits in a short unchanged.
		daysMask = Integer.valueOf(DayOfWeek.encode(days)).shortValue();  
	}	

	public void setDaysMask(Short daysMask) {
		this.daysMask = daysMask;
	}

	/**
	 * The lenient Gregorian calendar turns year 0 into 1 BC.
	 * Milliseconds are not cleared and keep the current value.
	 */
	public static Date getNegativeInfinityDate() {
		Calendar cal = Calendar.getInstance();
		cal.set(0, Calendar.JANUARY, 1, 0, 0, 0);
		return cal.getTime();
	}

	/**
	 * 31 December 9999 23:59:59 in the default time zone.
	 * Milliseconds are kept from the current time.
	 */
	public static Date getPositiveInfinityDate() {
		Calendar cal = Calendar.getInstance();
		cal.set(9999, Calendar.DECEMBER, 31, 23, 59, 59);
		return cal.getTime();
	}

	public Date getLastImportTime() {
		return lastImportTime;
	}

	public void setLastImportTime(Date lastImportTime) {
		this.lastImportTime = lastImportTime;
	}

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public boolean isDeleted() {
        return deleted;
    }
    
    /**
     * @return Группа.
     */
    public LoyalGroupEntity getGroup() {
		return group;
	}
	
	/**
	 * Установка группы.
	 * @param group
	 */
	public void setGroup(LoyalGroupEntity group) {
		this.group = group;
	}
	
	/**
	 * @return Ссылка на конкретный товар.
	 */
	public LoyalProductEntity getProduct() {
		return product;
	}
	
	/**
	 * Установка ссылки на конкретный товар.
	 * @param product
	 */
	public void setProduct(LoyalProductEntity product) {
		this.product = product;
	}	    

	/**
	 * The runtime class's simple name is used, so subclasses print under their own name.
	 */
	public String toStringDetailed() {
		StringBuilder sb = new StringBuilder();
		sb.append(getClass().getSimpleName()).append(":[");
		sb.append("code=").append(getCode()).append(';');
		sb.append("since=").append(getSinceDate()).append(" : ").append(getSinceTime()).append(';');
		sb.append("till=").append(getTillDate()).append(" : ").append(getTillTime()).append(';');
		sb.append("daysmask=").append(getDaysMask());
		sb.append(']');
		return sb.toString();		
	}

}
