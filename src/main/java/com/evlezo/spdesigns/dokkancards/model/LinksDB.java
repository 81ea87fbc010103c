/*
 * Holds the link names and their effects as one static string array that LinkAdapter reads
 * directly: links.length is the row count and links[i] is the text of row i. For example, links[0]
 * is "All in the Family - DEF +15%", so tapping the first row sends linkIndex 0. Each entry has
 * the form "Name - effect", and the entries are sorted alphabetically by name.
 */
package com.evlezo.spdesigns.dokkancards.model;

/**
 * All access goes through the static field, so the class needs no instance and keeps no other
 * state.
 */
public class LinksDB {

    /**
     * The array is public, static and not final, so any code can replace an element or the whole
     * array. Because LinkAdapter sends a row's position as "linkIndex", an entry's index is part
     * of its meaning: inserting or removing an entry moves every later entry to a new index. In
     * each entry the name ends at the first " - ". The effect text after it may hold commas, minus
     * signs such as "DEF -2000", or escaped quotes, as in "The Wall Standing Tall".
     */
    public static String links[] = {
            "All in the Family - DEF +15%", "Android Assault - DEF +1000", "Attack of the Clones - Ki +1",
            "Auto Regeneration - Recover 3% HP", "Battlefield Diva - Ki +2", "Berserker - ATK +20% when HP is 50% or below",
            "Best Buddies - Ki +1", "Big Bad Bosses - ATK & DEF +25% when HP is 80% or below",
            "Blazing Battle - Disables enemy's Rampage, and ATK +15%", "Bombardment - ATK +15%",
            "Brainiacs - ATK & DEF +10%", "Brutal Beatdown - ATK +10%", "Budding Warrior - ATK +10%",
            "Champion's Strength - Ki +1", "Cold Judgment - DEF +20%", "Connoisseur - Recover 5% HP",
            "Coora's Armored Squad - ATK +25%", "Coora's Underling - Ki +1", "Courage - Ki +1", "Coward - Ki +1",
            "Crane School - ATK +500", "Deficit Boost - ATK +15%", "Demon - Ki +1", "Demon Duo - ATK +20%",
            "Destroyer of the Universe - ATK +25%", "Dismal Future - Ki +1", "Dodon Ray - ATK +2000 when Super Attack is launched",
            "Energy Absorption - Ki +2", "Evil Autocrats - Ki +1", "Experienced Fighters - ATK +10%",
            "Family Ties - Ki +2", "Fear and Faith - Ki +2", "Fierce Battle - ATK +15%",
            "Flee - Ki +1 when HP is 30% or below", "Formidable Enemy - ATK +10%",
            "Fortuneteller Baba's Fighter - Ki +2", "Frieza's Army - DEF +1000", "Frieza's Minion - ATK +300",
            "Fused Fighter - Ki +2", "Fusion - Ki +2", "Fusion Failure - Recover 3% HP", "GT - Ki +2",
            "Galactic Visitor - Ki +1", "Galactic Warriors - ATK +20%", "Gaze of Respect - Ki +2", "Gentleman - Ki +2",
            "Godly Power - ATK +15%", "Golden Warrior - Ki +1, enemy DEF -2000", "Golden Z-Fighter - Ki +2",
            "Guidance of the Dragon Balls - ATK +20%", "Hardened Grudge - Ki +1", "Hatred of Saiyans - Ki +2",
            "Hero - DEF + 20%", "Hero of Justice - ATK +25%", "Infighter - ATK +10%, attacked enemy's DEF -10%",
            "Infinite Energy - Ki +2", "Infinite Regeneration - Recover 3% HP",
            "Kamehameha - ATK +2500 when Super Attack is launched",
            "Legendary Power - ATK +5000 when Super Attack is launched",
            "Limit-Breaking Form - ATK +2000 when Super Attack is launched", "Loyalty - Ki +1", "Majin - ATK & DEF +10%",
            "Majin Resurrection Plan - Ki +2", "Master and Pupil - Ki +1", "Master of Magic - ATK +15%",
            "Mechanical Menaces - Ki +1", "Messenger from the Future - ATK +500", "Metamorphosis - Recover 5% HP",
            "Money Money Money - Ki +1", "More Than Meets the Eye - ATK +300", "Namekians - Recover 5% HP",
            "New - ATK +200", "New Frieza Army - ATK +1000, DEF +1000", "Nightmare - ATK +10%",
            "Organic Upgrade - Ki +2", "Otherworld Warriors - ATK +20%", "Over 9000 - ATK +10%",
            "Over in a Flash - Ki +3", "Patrol - Ki +2", "Penguin Village Adventure - ATK +15%",
            "Power Bestowed by God - ATK +2500 when Super Attack is launched", "Prepared for Battle - Ki +2",
            "Prodigies - ATK +10%", "RR Army - ATK +300", "Respect - ATK +500", "Resurrection 'F' - ATK +700",
            "Revival - Ki +2", "Rival Duo - ATK +10%, attacked enemy's DEF -15%", "Royal Lineage - Ki +1",
            "Saiyan Pride - ATK +15%", "Saiyan Roar - ATK +25%", "Saiyan Warrior Race - ATK +700", "Scientist - Ki +2",
            "Shadow Dragons - ATK +15%", "Shattering the Limit - Ki +2", "Shocking Speed - Ki +2",
            "Signature Pose - Ki +2", "Soul vs Soul - Weakens Regeneration and Ki +1", "Speedy Retribution - ATK +300",
            "Strength in Unity - Ki +1", "Strongest Clan in Space - Ki +2", "Super Saiyan - ATK +10%",
            "Super Strike - ATK +20%", "Super-God Combat - ATK +15%",
            "Supreme Power - Activate Penetration, ATK & DEF + 1000", "Supreme Warrior - Ki +1",
            "Tag Team of Terror - ATK +500", "Team Bardock - Ki +1", "Team Turles - Ki +1",
            "Telekinesis - Enemy DEF -10%", "The First Awakened - ATK +25%", "The Ginyu Force - ATK + 25%",
            "The Hera Clan - Ki +2", "The Incredible Adventure - Ki +2", "The Innocents - ATK +10%",
            "The Saiyan Lineage - Ki +1", "The Students - DEF +1000",
            "The Wall Standing Tall - Foils enemy's \"True Power\" and boosts ATK by 15%",
            "Thirst for Conquest - ATK +15%", "Tough as Nails - DEF +1500", "Tournament of Power - Ki +3",
            "Transform - Ki +2", "Turtle School - ATK +500, DEF+500", "Twin Terrors - Ki +2",
            "Ultimate Lifeform - Ki +2", "Unbreakable Bond - Ki +2", "Universe's Most Malevolent - ATK +15%",
            "Warrior Gods - ATK +10%", "Warriors of Universe 6 - Ki +2", "World Tournament Champion - Ki +1",
            "World Tournament Reborn - ATK +300", "Xenoverse - ATK +20%", "Z Fighters - ATK +15%"
    };
}
