package ru.vallera.loyal.check.discount;

import ru.vallera.loyal.check.Position;

	/**
	 * Ручная позиция / активация ручной скидки
	 * 
	 */
	public class ManualPositionAdvActionEntity extends ManualAdvActionEntity {

		private static final long serialVersionUID = 1656503339747014970L;
		
		/**
		 * Количество 
		 */
		private Long count;

		/**
		 * Позиция
		 */
		private Position position;

		/**
		 * Gets count
		 * @return count
		 */
		public Long getCount() {
			return count;
		}
		/**
		 * Sets count
		 * @param count
		 */
		public void setCount(Long count) {
			this.count = count;
		}
		/**
		 * Gets position
		 * @return position
		 */
		public Position getPosition() {
			return position;
		}
		/**
		 * Sets position
		 * @param position
		 */
		public void setPosition(Position position) {
			this.position = position;
		}
		/**
		 * Duplicate object
		 */
		@Override
		public ManualPositionAdvActionEntity clone(){
			// Builds a new object instead of using Object.clone. The copy shares the same Position
			// instance, and id is set to null so the copy does not carry the original's
			// identifier.
			ManualPositionAdvActionEntity result = new ManualPositionAdvActionEntity();
			result.setPosition(this.getPosition());
			result.setCount(this.getCount());
			result.setActionGuid(this.getActionGuid());
			result.setId(null);
			return result;
		}
		
		/**
		 * position and id are left out of the output.
		 */
		public String toString() {
			return String.format("%s:[actionGuid=%s;count=%s]"
					, getClass().getSimpleName()
					, getActionGuid()
					, getCount());
		}
	}
